/*
 * Tests the change-password screen, reached from the me tab, with the second test user.
 * openFromMeTab signs in, clicks the change_psd row and builds the activity from the intent that
 * click started; submit fills the three fields and presses complete. Each outcome is checked by
 * the toast the screen shows and again by sending the app's login request directly with the old
 * and the new password, so the server's answer, not just the screen, shows which password now
 * holds.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.Password4ChangeActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change password (Password4ChangeFragment in Password4ChangeActivity), opened from the me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class Password4ChangeFragmentTest {

	@Before
	public void setUp() {
		// Starts the test server and resets the statics the app keeps between tests.
		AppHost.server();
		MeTab.reset();
	}

	private static Activity openFromMeTab() throws Exception {
		NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000002", "qiater02").get());
		// Empties the started-activity queue so the intent read after the click is the one this
		// click started.
		MeTab.forgetStarted();
		main.findViewById(R.id.change_psd).performClick();
		return Robolectric.buildActivity(Password4ChangeActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
	}

	private static void submit(Activity screen, String old, String fresh, String again) {
		((EditText) screen.findViewById(R.id.edt_oldpsd)).setText(old);
		((EditText) screen.findViewById(R.id.edt_newpsd)).setText(fresh);
		((EditText) screen.findViewById(R.id.edt_surepsd)).setText(again);
		// Returns as soon as the click is handled; any request it starts finishes later, so
		// callers wait for the toast.
		screen.findViewById(R.id.button_complete).performClick();
	}

	private static void awaitToast(final String text) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			// Only the latest toast is compared, so an earlier toast with other text does not end
			// the wait.
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Signs in through the app's login request; the user, or null when refused. */
	private static LoginUser login(String password) throws Exception {
		// Builds the same parameters as the app's password grant, with client id and secret; the
		// recorder's result is null when the server refuses, so the cast gives null.
		RequestParams params = new RequestParams();
		params.put("username", "13800000002");
		params.put("password", password);
		params.put("grant_type", "password");
		params.put("client_id", Constants.client_id);
		params.put("client_secret", Constants.client_secret);
		ModelCenterTest.Recorder recorder = new ModelCenterTest.Recorder();
		new UserModelCenter().postRequest(API.loginURI, params, 100, recorder);
		recorder.await();
		return (LoginUser) recorder.result;
	}

	@Test
	public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
		Activity screen = openFromMeTab();
		submit(screen, "qiater02", "newpass22", "newpass22");
		awaitToast("修改密码成功！");
		// After a successful change the screen finishes itself.
		assertTrue(screen.isFinishing());
		// Cleared so the login checks below run with no signed-in user, as a fresh sign-in would.
		com.norrovan.ma.yxy.qiater.models.StaticInfo.loginUser = null;
		assertNotNull(login("newpass22"));
		assertNull(login("qiater02"));
	}

	@Test
	public void mismatchAndWrongOldPasswordAreRefused() throws Exception {
		Activity screen = openFromMeTab();
		submit(screen, "qiater02", "newpass22", "newpass23");
		// The mismatch is caught on the screen without a request, so one idle of the main looper
		// is enough before reading the toast.
		ShadowLooper.idleMainLooper();
		assertEquals("确认密码和新密码不一致！", ShadowToast.getTextOfLatestToast());

		submit(screen, "wrongold", "newpass22", "newpass22");
		// A wrong old password does reach the server and is refused; the screen then stays open
		// and the old password still signs in.
		awaitToast("修改密码失败,请重试！");
		assertFalse(screen.isFinishing());
		assertNotNull(login("qiater02"));
	}
}
