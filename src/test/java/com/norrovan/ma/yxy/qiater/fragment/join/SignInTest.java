/*
 * Drives JoinActivity under Robolectric against the StandInServer that AppHost supplies, typing
 * into its fields and clicking its buttons. Results are checked through toasts, started
 * activities, the saved token file and shared preferences. Replies from the server arrive
 * asynchronously, so most tests poll with AppHost.waitFor or awaitStarted, while checks that make
 * no request only idle the main looper.
 */
package com.norrovan.ma.yxy.qiater.fragment.join;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.AESUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in, the remembered-user sign-in and registration, from JoinActivity as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Taken from AppHost; only the registration test reads it, to get the SMS code it issued for a
	 * phone number.
	 */
	private StandInServer server;
	private Context app;

	@Before
	public void setUp() {
		server = AppHost.server();
		app = RuntimeEnvironment.getApplication();
		// Cleared before every test so that a user signed in by an earlier test cannot satisfy
		// later assertions on StaticInfo.loginUser.
		StaticInfo.loginUser = null;
	}

	/**
	 * The "switch" extra picks which view JoinActivity shows (LOGIN_VIEW, RE_LOGIN_VIEW or
	 * REG_VIEW); setup() runs the lifecycle far enough that findViewById finds the fields.
	 */
	private JoinActivity join(int switcher) {
		return Robolectric.buildActivity(JoinActivity.class,
				new Intent(app, JoinActivity.class).putExtra("switch", switcher)).setup().get();
	}

	private static void type(JoinActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the latest toast equals the text; calling equals on the expected text lets a
	 * null toast count as not yet shown.
	 */
	private static void awaitToast(final String text) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void goodLoginSavesTheTokenAndOpensTheMainScreen() throws Exception {
		JoinActivity activity = join(JoinActivity.LOGIN_VIEW);
		type(activity, R.id.login_username, "13800000001");
		type(activity, R.id.login_password, "qiater01");
		activity.findViewById(R.id.button_signin).performClick();

		// the main screen is started once
		final List<Intent> started = new ArrayList<Intent>();
		// Each poll drains every intent queued so far, so two starts seen by the time the list is
		// non-empty make the size check below fail.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next;
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					started.add(next);
				}
				return !started.isEmpty();
			}
		});
		assertEquals(1, started.size());
		assertEquals(NewMainActivity.class.getName(), started.get(0).getComponent().getClassName());
		// The token file holds AES-encrypted text that decrypts to a LoginUser, and its token must
		// match the user held in memory.
		String auth = FileUtils.read(app.getFilesDir() + "/auth.property");
		LoginUser saved = LoginUser.get(LoginUser.class, AESUtils.decrypt("YOUR_AES_KEY", auth));
		assertEquals(StaticInfo.loginUser.access_token, saved.access_token);
		assertEquals("u1", app.getSharedPreferences(Constants.PERSON_FILE, 0).getString(Constants.PERSON_ID, ""));
		// the password kept for signing in again is encrypted like the token
		String kept = app.getSharedPreferences("login", 0).getString("password", "");
		assertEquals("qiater01", AESUtils.decrypt("YOUR_AES_KEY", kept));
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		JoinActivity activity = join(JoinActivity.LOGIN_VIEW);
		type(activity, R.id.login_username, "13800000001");
		type(activity, R.id.login_password, "nope");
		activity.findViewById(R.id.button_signin).performClick();
		awaitToast("密码错误");
		// A failed sign-in leaves no token file, so the read returns null.
		assertNull(FileUtils.read(app.getFilesDir() + "/auth.property"));
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequest() {
		JoinActivity activity = join(JoinActivity.LOGIN_VIEW);
		type(activity, R.id.login_username, "13800000001");
		activity.findViewById(R.id.button_signin).performClick();
		// An empty password is refused on the main thread with no request, so idling the looper is
		// enough before reading the toast.
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.userpw_not_null), ShadowToast.getTextOfLatestToast());
		// The button still shows its idle label, which shows that no request was started.
		assertEquals("登录", ((TextView) activity.findViewById(R.id.button_signin)).getText().toString());
	}

	/**
	 * After someone has signed in on the device, the sign-in screen checks and sends the account
	 * typed: an empty one is refused, and a failed try keeps the remembered user.
	 */
	@Test
	public void theTypedAccountIsSentAndRememberedOnlyAfterAGoodSignIn() throws Exception {
		// The remembered account is seeded in preferences, yet the username field is not filled
		// from it, so a click with only a password is refused as empty.
		app.getSharedPreferences(Constants.GENERAL_FILE, 0).edit()
				.putString(Constants.LOGIN_EMAIL_MOBILE, "13800000001").putString(Constants.MOBILE, "13800000001").commit();
		JoinActivity activity = join(JoinActivity.LOGIN_VIEW);
		type(activity, R.id.login_password, "qiater01");
		activity.findViewById(R.id.button_signin).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.userpw_not_null), ShadowToast.getTextOfLatestToast());

		type(activity, R.id.login_username, "13800000002");
		activity.findViewById(R.id.button_signin).performClick();
		awaitToast("密码错误");
		// A failed try leaves no signed-in user, and the remembered account is not replaced by the
		// one typed.
		assertNull(StaticInfo.loginUser);
		assertEquals("13800000001", app.getSharedPreferences(Constants.GENERAL_FILE, 0)
				.getString(Constants.LOGIN_EMAIL_MOBILE, ""));
	}

	@Test
	public void rememberedUserSignsInWithThePasswordAlone() throws Exception {
		app.getSharedPreferences(Constants.GENERAL_FILE, 0).edit()
				.putString(Constants.LOGIN_EMAIL_MOBILE, "lihua@example.com").commit();
		// RE_LOGIN_VIEW signs in with the account remembered under LOGIN_EMAIL_MOBILE, so only the
		// password is typed; the server is expected to answer with user u2.
		JoinActivity activity = join(JoinActivity.RE_LOGIN_VIEW);
		type(activity, R.id.login_password, "qiater02");
		activity.findViewById(R.id.button_signin).performClick();
		AppHost.awaitStarted(NewMainActivity.class);
		assertEquals("u2", StaticInfo.loginUser.user._id);
	}

	@Test
	public void registerWithTheSmsCodeThenSignsIn() throws Exception {
		JoinActivity activity = join(JoinActivity.REG_VIEW);
		type(activity, R.id.user_phone, "13900000009");
		activity.findViewById(R.id.get_reg_code).performClick();
		// Waits until the server has recorded a code for this number, then types that exact code,
		// so no code value is hard-coded.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCodeFor("13900000009") != null;
			}
		});
		type(activity, R.id.verification_code, server.lastCodeFor("13900000009"));
		type(activity, R.id.reg_password, "secret99");
		type(activity, R.id.reg_nickName, "新同事");
		activity.findViewById(R.id.button_reg).performClick();

		AppHost.awaitStarted(NewMainActivity.class);
		assertNotNull(StaticInfo.loginUser.access_token);
		// Registration stores the nickname under PERSON_NAME in the general preferences file.
		assertEquals("新同事", app.getSharedPreferences(Constants.GENERAL_FILE, 0).getString(Constants.PERSON_NAME, ""));
	}
}
