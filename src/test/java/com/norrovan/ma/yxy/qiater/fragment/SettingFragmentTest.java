/*
 * Tests the me tab of the main screen for the first test user: the header's name, description and
 * credits, the screen each row starts, the two invite dialogs, and quitting. The row check pairs
 * each view id with the activity class at the same index and empties the started-activity queue
 * before each click, so the intent read belongs to that click. The quit test checks the local side
 * (statics, auth file, stored person id) and the server side, by sending a request with the old
 * user put back and expecting no result.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.ChangeHeadPicActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.ShareVoteActivity;
import com.norrovan.ma.yxy.qiater.activity.AboutActivity;
import com.norrovan.ma.yxy.qiater.activity.InviteHistoryActivity;
import com.norrovan.ma.yxy.qiater.activity.MyFavorActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.NoticeActivity;
import com.norrovan.ma.yxy.qiater.activity.Password4ChangeActivity;
import com.norrovan.ma.yxy.qiater.activity.SettingMeActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The me tab (SettingFragment) of the main screen: the signed-in user, credits, each row, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Before
	public void setUp() {
		AppHost.server();
		MeTab.reset();
	}

	/**
	 * Reads the current text of a TextView on the main screen.
	 */
	private static String text(NewMainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheUserAndCreditsAndEachRowOpensItsScreen() throws Exception {
		final NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		assertEquals("张明", text(main, R.id.head_name));
		assertEquals("十年税务筹划经验", text(main, R.id.head_desc));
		// Name and description are asserted at once, while the credits line is polled because it
		// is filled in only after a later server answer.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, R.id.head_score).equals("积分: 320");
			}
		});

		// rows and screens must keep the same length and order, since index i of one is checked
		// against index i of the other.
		int[] rows = { R.id.my_homepage, R.id.my_favor, R.id.my_notice, R.id.feature_info, R.id.invite_history,
				R.id.vote, R.id.change_psd, R.id.head_icon };
		Class<?>[] screens = { SettingMeActivity.class, MyFavorActivity.class, NoticeActivity.class,
				AboutActivity.class, InviteHistoryActivity.class, ShareVoteActivity.class,
				Password4ChangeActivity.class, ChangeHeadPicActivity.class };
		for (int i = 0; i < rows.length; i++) {
			MeTab.forgetStarted();
			main.findViewById(rows[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}

		// The invite QR code opens a dialog; the wait covers it appearing after the click is
		// handled.
		main.findViewById(R.id.qrcode_invite).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog qrcode = ShadowDialog.getLatestDialog();
		assertTrue(qrcode.findViewById(R.id.qrcode) != null);
		// Cancel must close the dialog at once, with no wait.
		qrcode.findViewById(R.id.btn_cancel_invite).performClick();
		assertFalse(qrcode.isShowing());

		main.findViewById(R.id.invite_friend).performClick();
		// The invite-friend row must show a new dialog, checked by identity against the QR code
		// one.
		assertTrue(ShadowDialog.getLatestDialog() != qrcode && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void quitSignsOutAndReturnsToSignIn() throws Exception {
		NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		// Kept so the old user, and with it the token it held, can be put back after quitting.
		LoginUser signedIn = StaticInfo.loginUser;
		main.findViewById(R.id.quit).performClick();
		Intent join = AppHost.awaitStarted(JoinActivity.class);
		// The -1 default makes a missing switch extra fail the check.
		assertEquals(JoinActivity.RE_LOGIN_VIEW, join.getIntExtra("switch", -1));
		assertNull(StaticInfo.loginUser);
		// Quitting must delete the auth.property file and leave the stored person id empty.
		assertFalse(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "auth.property").exists());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PERSON_FILE, 0)
				.getString(Constants.PERSON_ID, ""));

		// The server no longer takes the token the app held.
		StaticInfo.loginUser = signedIn;
		ModelCenterTest.Recorder recorder = new ModelCenterTest.Recorder();
		new UserModelCenter().getRequest(API.getPersonInfo, new RequestParams(), 202, recorder);
		recorder.await();
		assertNull(recorder.result);
	}
}
