/*
 * Turns account responses into result objects for the listener. Tasks 111, 112 and 113 are parsed
 * as BackPassWordReslut and every other task as ResultDto; failures pass through unchanged.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.backpassword.BackPassWordReslut;

/**
 * 账号模块：找回密码(获取验证码111、校验验证码112、重置密码113)与修改密码
 */
public class AccountModelCenter extends AbsModelCenter<ResultDto> {

	@Override
	public void onResponseSuccess(int taskId, String content, ResponseListener<ResultDto> listener) {
		// Without a listener the response is dropped unparsed.
		if (listener == null) {
			return;
		}
		switch (taskId) {
		case 111:
		case 112:
		case 113:
			listener.onResponseSuccess(taskId, BackPassWordReslut.get(BackPassWordReslut.class, content), content);
			break;
		default:
			listener.onResponseSuccess(taskId, ResultDto.get(ResultDto.class, content), content);
		}
	}

	@Override
	public void onResponseFailure(int taskId, String content, ResponseListener<ResultDto> listener) {
		if (listener != null) {
			listener.onResponseFailure(taskId, content);
		}
	}
}
