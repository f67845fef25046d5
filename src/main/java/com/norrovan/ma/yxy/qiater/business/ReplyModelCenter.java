/*
 * Builds a ReplyListDto from every successful response, whatever the task type, and relays
 * failures unchanged to the listener.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ReplyListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class ReplyModelCenter extends AbsModelCenter<ResultDto> {
	
	@Override
	public void onResponseSuccess(int taskType, String reponseContent,
			ResponseListener<ResultDto> listener) {
		if (listener != null) {
				try {
					ReplyListDto model = ReplyListDto.get(ReplyListDto.class, reponseContent);
					listener.onResponseSuccess(taskType,model, reponseContent);
				} catch (Exception e) {
					// A response that cannot be turned into a model, or a throwing success
					// callback, becomes a failure with a fixed message instead of the raw content.
					listener.onResponseFailure(taskType, "获取评论失败");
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
