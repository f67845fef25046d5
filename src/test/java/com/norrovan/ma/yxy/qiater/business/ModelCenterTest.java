/*
 * Sends a sign-in with a wrong password through UserModelCenter.postRequest and checks the failure
 * path. Recorder keeps what the listener callbacks hand over, and await polls its finished flag
 * through AppHost.waitFor, so the result and failure fields are read only after onResponseFinish
 * has run. setUp and tearDown clear StaticInfo.loginUser so that no signed-in user carries over
 * between tests.
 */
package com.norrovan.ma.yxy.qiater.business;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.models.LoginErrorDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A request through a model center and TwitterRestClient that the stand-in server refuses: the
 * failure path through AbsModelCenter to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelCenterTest {

	/** Records what a ResponseListener hears. */
	public static class Recorder implements ResponseListener<ResultDto> {
		/**
		 * Volatile so that a write from whichever thread runs onResponseFinish is seen by the
		 * polling callable in await.
		 */
		volatile boolean finished;
		/**
		 * Set only by the three-argument onResponseSuccess. It stays null on failure, and other
		 * tests cast it to LoginUser after a sign-in.
		 */
		public ResultDto result;
		/**
		 * Raw error body from the two-argument onResponseFailure. The overload that also takes a
		 * status code does not record it.
		 */
		String failure;

		public void onResponseStart(int taskType) {
		}

		public void onResponseSuccess(int taskType, ResultDto responseObj, String responseContent) {
			result = responseObj;
		}

		/**
		 * Left empty: only the overloads without an HTTP status code are recorded.
		 */
		public void onResponseSuccess(int httpStatusCode, int taskType, ResultDto responseObj, String content) {
		}

		public void onResponseFailure(int taskType, String errContent) {
			failure = errContent;
		}

		public void onResponseFailure(int httpStatusCode, int taskType, String errContent) {
		}

		public void onResponseFinish(int taskType) {
			finished = true;
		}

		/**
		 * Blocks until the request has finished, whether it succeeded or failed, so the fields
		 * read afterwards are final for that request.
		 */
		public void await() throws Exception {
			AppHost.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return finished;
				}
			});
		}
	}

	@Before
	public void setUp() {
		AppHost.server();
		StaticInfo.loginUser = null;
	}

	@After
	public void tearDown() {
		StaticInfo.loginUser = null;
	}

	/**
	 * Form fields of an OAuth 2 password grant with the app's client id and secret.
	 * DynamicMainFragmentTest.signIn builds the same fields.
	 */
	private static RequestParams login(String username, String password) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		params.put("grant_type", "password");
		params.put("client_id", Constants.client_id);
		params.put("client_secret", Constants.client_secret);
		return params;
	}

	@Test
	public void wrongPasswordReachesTheFailurePath() throws Exception {
		Recorder recorder = new Recorder();
		// Task type 100 is passed back to each callback, and Recorder ignores it.
		new UserModelCenter().postRequest(API.loginURI, login("13800000001", "wrong"), 100, recorder);
		recorder.await();
		assertNull(recorder.result);
		// The failure text is parsed into a LoginErrorDto, whose error field names the refused
		// grant.
		LoginErrorDto error = LoginErrorDto.get(LoginErrorDto.class, recorder.failure);
		assertEquals("invalid_grant", error.error);
	}
}
