/*
 * Turns successful responses into a model chosen by task type before handing them to the listener.
 * Failures go through with their raw content.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.search.SearchResultDto;

public class SearchModelCenter extends AbsModelCenter<ResultDto> {
	
	@Override
	public void onResponseSuccess(int taskType, String reponseContent,
			ResponseListener<ResultDto> listener) {
		if (listener != null) {
			switch (taskType) {
			// The search task gets the richer SearchResultDto; every other task type falls to
			// default and gets a plain ResultDto.
			case TaskType.SEARCH_APP_112:
				try {
					SearchResultDto model = SearchResultDto.get(SearchResultDto.class, reponseContent);
					listener.onResponseSuccess(taskType,model, reponseContent);
				} catch (Exception e) {
				}
				break;
			default:
				// Exceptions are dropped here too, so the listener hears nothing for that
				// response.
				try {
					ResultDto model = ResultDto.get(ResultDto.class, reponseContent);
					listener.onResponseSuccess(taskType,model, reponseContent);
				} catch (Exception e) {
				}
		
				break;
			}
		}
	}

	@Override
	public void onResponseFailure(int taskType, String reponseContent,
			ResponseListener<ResultDto> listener) {
		if (listener != null) {
			listener.onResponseFailure(taskType, reponseContent);
		}
	}

}
