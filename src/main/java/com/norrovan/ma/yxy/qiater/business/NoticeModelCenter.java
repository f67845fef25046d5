/*
 * Parses every response as ResultDto whatever the task id, in both the plain and the status-code
 * callbacks. Failures are forwarded as received. Each of the four methods does nothing when there
 * is no listener.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

/**
 * 通知、收藏类的请求中心：动态收藏/取消收藏（6001/6002）、视频收藏/取消收藏（6003/6004），
 * 以及通知列表里对邀请、申请的处理（3002-3007）。这些接口只回一个结果，
 * 所以每个任务都解析为ResultDto，监听者读dto.success。
 */
public class NoticeModelCenter extends AbsModelCenter<ResultDto> {

	@Override
	public void onResponseSuccess(int taskId, String content, ResponseListener<ResultDto> listener) {
		if (listener == null) {
			return;
		}
		ResultDto result = parse(content);
		if (result != null) {
			listener.onResponseSuccess(taskId, result, content);
		} else {
			// 返回的不是结果JSON（空或格式不对），当作失败交给监听者，监听者不会拿到null的dto
			listener.onResponseFailure(taskId, content);
		}
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, String content, ResponseListener<ResultDto> listener) {
		if (listener == null) {
			return;
		}
		ResultDto result = parse(content);
		if (result != null) {
			listener.onResponseSuccess(statusCode, taskId, result, content);
		} else {
			listener.onResponseFailure(statusCode, taskId, content);
		}
	}

	@Override
	public void onResponseFailure(int taskId, String content, ResponseListener<ResultDto> listener) {
		if (listener != null) {
			listener.onResponseFailure(taskId, content);
		}
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content, ResponseListener<ResultDto> listener) {
		if (listener != null) {
			listener.onResponseFailure(statusCode, taskId, content);
		}
	}

	/**
	 * Any exception from parsing becomes null, so a malformed body reaches the failure callback
	 * instead of escaping onResponseSuccess.
	 */
	private ResultDto parse(String content) {
		try {
			return ResultDto.get(ResultDto.class, content);
		} catch (Exception e) {
			return null;
		}
	}
}
