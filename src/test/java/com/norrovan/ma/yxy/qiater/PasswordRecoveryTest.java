package com.norrovan.ma.yxy.qiater;

import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertNotNull;

/**
 * BackPassword → CodeActivity → ResetPasssword through AccountModelCenter, then the new password
 * signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

	@Test
	public void codeThenNewPasswordSignsIn() throws Exception {
		final StandInServer server = AppHost.server();
		BackPassword back = Robolectric.buildActivity(BackPassword.class).setup().get();
		((EditText) back.findViewById(R.id.edt_user)).setText("13800000003");
		back.findViewById(R.id.btn_getCode).performClick();

		// Building from the started intent carries any extras the previous screen put in it into
		// the code screen.
		CodeActivity code = Robolectric.buildActivity(CodeActivity.class, AppHost.awaitStarted(CodeActivity.class))
				.setup().get();
		((EditText) code.findViewById(R.id.edt_code)).setText(server.lastCodeFor("13800000003"));
		code.findViewById(R.id.btn_sendCode).performClick();

		// The reset screen likewise gets the intent CodeActivity started after the code was
		// accepted.
		ResetPasssword reset = Robolectric.buildActivity(ResetPasssword.class,
				AppHost.awaitStarted(ResetPasssword.class)).setup().get();
		((EditText) reset.findViewById(R.id.edt_pwd)).setText("newpass3");
		((EditText) reset.findViewById(R.id.edt_surepwd)).setText("newpass3");
		reset.findViewById(R.id.btn_resetpwd).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "重置密码成功,请登录！".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// Logs in outside the UI with a password grant and the app's client_id, so a token can
		// only come back if the server now holds newpass3 for 13800000003.
		RequestParams params = new RequestParams();
		params.put("username", "13800000003");
		params.put("password", "newpass3");
		params.put("grant_type", "password");
		params.put("client_id", Constants.client_id);
		ModelCenterTest.Recorder recorder = new ModelCenterTest.Recorder();
		new UserModelCenter().postRequest(API.loginURI, params, 100, recorder);
		recorder.await();
		// The recorder's result is cast to LoginUser; a failed login leaves no token and the
		// assertion fails.
		assertNotNull(((LoginUser) recorder.result).access_token);
	}
}
