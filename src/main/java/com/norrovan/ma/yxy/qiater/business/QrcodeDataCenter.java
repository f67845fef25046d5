/*
 * Turns responses for one task type into a QrcodeDto for the caller's ResponseListener, and both
 * success overloads, with and without the HTTP status, handle it the same way. Failures pass the
 * raw content straight through, and no listener means no callback at all.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.QrcodeDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class QrcodeDataCenter extends AbsModelCenter<ResultDto> {
	
	@Override
	public void onResponseSuccess(int httpStatusCode,int taskType, String reponseContent,
			ResponseListener<ResultDto> listener) {
		if (listener != null) {
			// Only the QR-code create task is handled; a success for any other task type reaches
			// no listener callback.
			switch (taskType) {
			case TaskType.USER_APP_SHOP_QRCODE_CREATE_7001:
				// If building the model or the listener's own callback throws, the exception is
				// dropped and no failure callback follows.
				try {
					QrcodeDto model = QrcodeDto.get(QrcodeDto.class, reponseContent);
					listener.onResponseSuccess(httpStatusCode,taskType,model, reponseContent);
				} catch (Exception e) {
				}
				break;
			}
		}
	}
	
	@Override
	public void onResponseFailure(int httpStatusCode,int taskType,String reponseContent,ResponseListener<ResultDto> listener){
		if (listener != null) {
			listener.onResponseFailure(httpStatusCode,taskType, reponseContent);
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
	public void onResponseSuccess(int taskType, String reponseContent,
			ResponseListener<ResultDto> listener) {
		if (listener != null) {
			switch (taskType) {
			case TaskType.USER_APP_SHOP_QRCODE_CREATE_7001:
				try {
					QrcodeDto model = QrcodeDto.get(QrcodeDto.class, reponseContent);
					listener.onResponseSuccess(taskType,model, reponseContent);
				} catch (Exception e) {
				}
				break;
			}
		}
	}


}
