/*
 * Response hooks for list requests. Tasks 111 and 112 are parsed as DynamicListDto and every other
 * task as ResultDto, and the parsed object is forwarded with the raw content. The boolean
 * constructor sets flagGetRequestParams, so callers can skip Utils.getRequestParams in the base
 * request methods. Failures are forwarded unchanged when a listener exists.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class ListDataCenter extends AbsModelCenter<ResultDto> {

	/**
	 * Passing false skips Utils.getRequestParams in getRequest, getRequestWithHeader, postRequest
	 * and postRequestWithHeader.
	 */
	public ListDataCenter(boolean falgInterceptParams) {
			this.flagGetRequestParams = falgInterceptParams;
	}
	
	/**
	 * Keeps the inherited default, so params are processed by Utils.getRequestParams.
	 */
	public ListDataCenter(){

	}
	
	@Override
	public void onResponseSuccess(int taskId, String content, final ResponseListener<ResultDto> listener) {
		if (listener == null) {
			return;
		}

		switch (taskId) {
			// Tasks 111 and 112 (a feed's refresh and load-more) are parsed as a DynamicListDto;
			// if parsing fails, no success call reaches the listener, unlike other tasks.
			case 111:
			case 112:
				DynamicListDto dynamicListDto=null;
				try {
					dynamicListDto=DynamicListDto.get(DynamicListDto.class,content);
					listener.onResponseSuccess(taskId,dynamicListDto,content);
				}
				catch (Exception e){
				}
				break;
			// For example, taskId 5 with an unparsable body yields onResponseSuccess(5, null,
			// content).
			default:
				ResultDto resultDto;
				try {
					resultDto = ResultDto.get(ResultDto.class, content);
					listener.onResponseSuccess(taskId, resultDto, content);
				} catch (Exception e) {
					listener.onResponseSuccess(taskId, null, content);
				}
				break;
		}
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, String content, final ResponseListener<ResultDto> listener) {
		if (listener == null) {
			return;
		}
		// Same split as the overload above, with statusCode passed through. A parse failure for
		// 111 or 112 again sends nothing.
		switch (taskId) {
			case 111:
			case 112:
				DynamicListDto dynamicListDto=null;
				try {
					dynamicListDto=DynamicListDto.get(DynamicListDto.class,content);
					listener.onResponseSuccess(statusCode,taskId,dynamicListDto,content);
				}
				catch (Exception e){
				}
				break;
			default:
				ResultDto resultDto;
				try {
					resultDto = ResultDto.get(ResultDto.class, content);
					listener.onResponseSuccess(statusCode, taskId, resultDto, content);
				} catch (Exception e) {
					listener.onResponseSuccess(statusCode, taskId, null, content);
				}
				break;
		}

	}

	@Override
	public void onResponseFailure(int taskId, String content, final ResponseListener<ResultDto> listener) {
		if (listener == null) {
			return;
		}

		listener.onResponseFailure(taskId, content);
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content, final ResponseListener<ResultDto> listener) {
		if (listener == null) {
			return;
		}
        listener.onResponseFailure(statusCode, taskId, content);
	}
}
