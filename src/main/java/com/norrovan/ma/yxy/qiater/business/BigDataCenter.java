/*
 * Parses every success body as a plain ResultDto and forwards it, with the raw text, to the
 * listener. Its getRequest override ignores flagGetRequestParams and wraps each callback in its
 * own try block, so an exception from a hook or listener stays inside that callback. Failure hooks
 * forward the content, and the inherited POST methods use these same hooks.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;

public class BigDataCenter extends AbsModelCenter<ResultDto>{

	@Override
	public void getRequest(String urlPart, final RequestParams requestParams, final int taskId, final ResponseListener<ResultDto> listener) {
		try {
			// String concatenation prints a null requestParams as "null" instead of throwing,
			// unlike the base method's toString call.
			Utils.print("REQUEST:" + urlPart + "?" + requestParams);
			TwitterRestClient.get(urlPart, requestParams, new MyResponseHandler() {

				@Override
				public void onStart() {
					if (listener != null) {
						listener.onResponseStart(taskId);
					}
				}

				@Override
				public void onSuccess(String content) {
					// Each callback's own try keeps an exception from the hook or the listener
					// from leaving the handler.
					try {
						super.onSuccess(content);
						logger.info("RESPONSE-Success:" + content);
						onResponseSuccess(taskId, content, listener);
					} catch (Exception e) {

					}
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						super.onSuccess(statusCode, content);
						logger.info("RESPONSE-Success:" + content);
						onResponseSuccess(statusCode, taskId, content, listener);
					} catch (Exception e) {

					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					try {
						logger.info("RESPONSE-Failure:" + content);
						onResponseFailure(taskId, content, listener);
					} catch (Exception e) {

					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					try {
						logger.info("RESPONSE-Failure:" + content);
						onResponseFailure(statusCode, taskId, content, listener);
					} catch (Exception e) {

					}
				}

                @Override
                public void onFinish() {
                    try {
                        onResponseFinish(taskId, listener);
                    } catch (Exception e) {

                    }
                }
            });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When parsing throws, the listener still gets a success call with null data and the raw
	 * content, so listeners must check the dto for null.
	 */
	@Override
	public void onResponseSuccess(int taskId, String content, final ResponseListener<ResultDto> listener) {
		if (listener == null) {
			return;
		}

		try {
			ResultDto resultDto = ResultDto.get(ResultDto.class, content);
			listener.onResponseSuccess(taskId, resultDto, content);
		} catch (Exception e) {
			listener.onResponseSuccess(taskId, null, content);
		}
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, String content, final ResponseListener<ResultDto> listener) {
		try {
			Utils.print(getClass().getSimpleName() + "--onResponseSuccess:" + "---statusCode:" + statusCode + "---taskId:" + taskId + "---content:" + content);
		} catch (Exception e) {

		}

		// The null check comes after the print, so a status-code response is printed even when no
		// listener is present.
		if (listener == null) {
			return;
		}

		try {
			ResultDto resultDto = ResultDto.get(ResultDto.class, content);
			listener.onResponseSuccess(statusCode, taskId, resultDto, content);
		} catch (Exception e) {
			listener.onResponseSuccess(statusCode, taskId, null, content);
		}
	}

	/**
	 * Failures pass content on unchanged. The status code reaches the listener only through the
	 * second overload.
	 */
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
