/*
 * Checks how the app starts, against the server from AppHost.server(). Each start test launches
 * the splash, confirms that its signature check finishes it, prepares the state behind it and
 * calls choose. It then asserts which screen is started, and with which switch extra. The last
 * test runs UpdateServices alone and waits for it to stop itself.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.service.UpdateServices;
import com.norrovan.ma.yxy.qiater.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the splash's signature check, and behind it the update check, the auto-login and
 * the choice of the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The application context, used for preferences and for rerunning onCreate.
	 */
	private Context app;

	@Before
	public void setUp() {
		AppHost.server();
		app = RuntimeEnvironment.getApplication();
		// Cleared so that a user signed in by an earlier test cannot change which screen choose
		// picks.
		StaticInfo.loginUser = null;
	}

	/** Starts the splash; its check refuses, and the test goes on behind it, as the splash would. */
	private SplishActivity splashBehindTheCheck() throws Exception {
		SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
		assertTrue("the signature check closes the splash", splash.isFinishing());
		AppHost.behindSignatureCheck(splash);
		return splash;
	}

	@Test
	public void firstRunShowsTheWelcomePagesThenSignIn() throws Exception {
		splashBehindTheCheck().choose();
		Viewpager welcome = Robolectric.buildActivity(Viewpager.class, AppHost.awaitStarted(Viewpager.class))
				.setup().get();
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpager);
		// Five welcome pages, so index 4 below is the last.
		assertEquals(5, pages.getAdapter().getCount());
		pages.setCurrentItem(4, false);
		ShadowLooper.idleMainLooper();
		welcome.findViewById(R.id.btn_start).performClick();
		assertEquals(JoinActivity.LOGIN_VIEW, AppHost.awaitStarted(JoinActivity.class).getIntExtra("switch", -1));
	}

	@Test
	public void laterRunOpensTheRememberedUsersSignIn() throws Exception {
		// The first-run flag (FIRSTLOGIN with "1" appended) and a remembered number together make
		// choose open sign-in in RE_LOGIN_VIEW instead of the welcome pages.
		app.getSharedPreferences(Constants.GENERAL_FILE, 0).edit().putBoolean(Constants.FIRSTLOGIN + "1", true)
				.putString(Constants.LOGIN_EMAIL_MOBILE, "13800000001").commit();
		splashBehindTheCheck().choose();
		assertEquals(JoinActivity.RE_LOGIN_VIEW, AppHost.awaitStarted(JoinActivity.class).getIntExtra("switch", -1));
	}

	@Test
	public void restartSignsInAgainFromTheSavedLogin() throws Exception {
		Session.signIn("13800000002", "qiater02");

		// Clearing the in-memory user and rerunning Application.onCreate acts as a restart:
		// onCreate restores user u2 from what Session.signIn saved.
		StaticInfo.loginUser = null;
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("u2", StaticInfo.loginUser.user._id);
		String oldToken = StaticInfo.loginUser.access_token;
		splashBehindTheCheck().choose();
		AppHost.awaitStarted(NewMainActivity.class);
		assertNotNull(StaticInfo.loginUser.access_token);
		// choose signs in again, so once NewMainActivity opens the token must differ from the one
		// restored at restart.
		assertTrue(!oldToken.equals(StaticInfo.loginUser.access_token));
	}

	@Test
	public void updateCheckAsksTheServerAndStopsWhenCurrent() throws Exception {
		// startCommand(0, 1) passes flags 0 and start id 1; the appId extra names the app whose
		// version is checked.
		final UpdateServices service = Robolectric.buildService(UpdateServices.class,
				new Intent(app, UpdateServices.class).putExtra("appId", "mobile_common")).create().startCommand(0, 1)
				.get();
		// Passes once the service has called stopSelf, which this test expects when the server
		// reports no newer version.
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
	}
}
