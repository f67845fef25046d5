/*
 * Acts on the server through the app's own model centers and blocks until each answer arrives. The
 * private post sends through a center, waits on an Answer, and throws an AssertionError carrying
 * the failure when no content came back. signIn sets StaticInfo.loginUser. Every other call acts
 * as whichever user signed in last, so tests switch users by calling signIn again.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.models.DynamicItemDto;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;

/**
 * What other users do on the stand-in server before a test looks at the app: each call goes
 * through the app's own model centers, as the signed-in user (StaticInfo.loginUser).
 */
public final class Calls {

	private Calls() {
	}

	/** Keeps the raw answer too. */
	static class Answer extends ModelCenterTest.Recorder {
		/**
		 * Stays null unless a success arrives; post takes null as the sign of failure.
		 */
		String content;

		@Override
		public void onResponseSuccess(int taskType, ResultDto responseObj, String responseContent) {
			super.onResponseSuccess(taskType, responseObj, responseContent);
			content = responseContent;
		}
	}

	private static Answer post(AbsModelCenter<ResultDto> center, String url, RequestParams params, int task)
			throws Exception {
		Answer answer = new Answer();
		center.postRequest(url, Utils.getRequestParams(params), task, answer);
		answer.await();
		if (answer.content == null) {
			throw new AssertionError(url + " failed: " + answer.failure);
		}
		return answer;
	}

	/** Signs in (auth/token) and makes that user the app's signed-in user. */
	public static LoginUser signIn(String mobile, String password) throws Exception {
		RequestParams params = new RequestParams();
		params.put("username", mobile);
		params.put("password", password);
		params.put("grant_type", "password");
		params.put("client_id", Constants.client_id);
		params.put("client_secret", Constants.client_secret);
		// Cleared before the request, so if the sign-in fails, the previous user is not left
		// signed in.
		StaticInfo.loginUser = null;
		StaticInfo.loginUser = (LoginUser) post(new UserModelCenter(), API.loginURI, params, 100).result;
		return StaticInfo.loginUser;
	}

	/** Posts a message; returns its id. */
	public static String post(String body) throws Exception {
		RequestParams params = new RequestParams();
		params.put("body", body);
		Answer answer = post(new MessageModelCenter(), API.postMessage, params, 1);
		// The new message's id is read from the raw answer, parsed as DynamicItemDto, at data._id.
		return DynamicItemDto.get(DynamicItemDto.class, answer.content).data._id;
	}

	public static void reply(String messageId, String body) throws Exception {
		RequestParams params = new RequestParams();
		params.put("message_id", messageId);
		params.put("body", body);
		post(new MessageModelCenter(), API.postReplyMessage, params, 1);
	}

	public static void like(String messageId) throws Exception {
		RequestParams params = new RequestParams();
		params.put("message_id", messageId);
		post(new MessageModelCenter(), API.likeMessage, params, 1);
	}

	public static void joinCity(String cityId) throws Exception {
		RequestParams params = new RequestParams();
		params.put("city_id", cityId);
		post(new MessageModelCenter(), API.postJoinCity, params, 144);
	}
}
