/*
 * Passes responses to the listener without building a model. Each success callback gets a null
 * model plus the raw content, so listeners must read the content themselves. Failure overloads
 * forward the content, and the status where given, unchanged.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;

public class SubjectDataCenter extends AbsModelCenter<ResultDto> {

	/**
	 * Stores the flag in the inherited flagGetRequestParams field; the no-argument constructor
	 * leaves it at whatever the base class sets.
	 */
	public SubjectDataCenter(boolean flagGetRequestParams) {
		this.flagGetRequestParams =flagGetRequestParams;
	}
	
	
	public SubjectDataCenter() {
	}
	
	@Override
	public void onResponseSuccess(int taskType, String reponseContent,
			ResponseListener<ResultDto> listener) {
		// Logging is wrapped so that an exception while building or printing the message cannot
		// stop delivery to the listener.
		try {
			Utils.print(getClass().getSimpleName()+"--onResponseSuccess:---taskId:"+taskType+"---content:"+reponseContent);
		} catch (Exception e) {
		}
		if (listener != null) {
			try {
				listener.onResponseSuccess(taskType,null, reponseContent);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onResponseSuccess(int httpStatusCode,int taskType, String reponseContent,
			ResponseListener<ResultDto> listener) {
		if (listener != null) {
			try {
				listener.onResponseSuccess(httpStatusCode,taskType,null,reponseContent);
			} catch (Exception e) {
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


	@Override
	public void onResponseFailure(int httpStatusCode,int taskType,
			String reponseContent, ResponseListener<ResultDto> listener) {
		if (listener != null) {
			listener.onResponseFailure(httpStatusCode,taskType, reponseContent);
		}
	}

}
