/*
 * Registers two accounts invited by u1, posting forms straight to the server's HTTP endpoints,
 * then signs in as u1, opens the me tab and taps its invite history row. The intent that tap
 * starts is built into an InviteHistoryActivity. await polls with the main looper running 20 ms
 * per poll until find, a depth-first search for the first TextView whose text contains the given
 * string, succeeds. Both accounts count as register invites, and only the one registered with
 * client kjjy counts as a 家园 invite, giving tab titles with 2 and 1.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.InviteHistoryActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invite history (InviteHistoryViewPager in InviteHistoryActivity, the me tab's invite history
 * row): who registered with the user's invite, one tab per kind of invite.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteHistoryViewPagerTest {

	private StandInServer server;

	@Before
	public void setUp() {
		server = AppHost.server();
		MeTab.reset();
	}

	/**
	 * Returns the HTTP status code without reading the body. getResponseCode reports an error
	 * status as a number instead of throwing.
	 */
	private static int post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.portal.example/" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return c.getResponseCode();
	}

	/** Registers an account on the invite page the me tab's invite link opens, from the given client. */
	private void registerInvited(String mobile, String name, String client) throws Exception {
		// A code is requested first, so that server.lastCodeFor has one for this mobile.
		post("api/v1/user/regMobileCode", "mobile=" + mobile);
		// Only the name is URL-encoded, since it is the one field with characters outside ASCII.
		// The inviter field ties the account to u1.
		assertEquals(200, post("api/v1/user", "mobile=" + mobile + "&password=secret99&name=" + URLEncoder.encode(name, "UTF-8")
				+ "&registCode=" + server.lastCodeFor(mobile) + "&inviter=u1&client_id=" + client));
	}

	private static TextView find(View root, String text) {
		// Matches on contains, so a row's combined text of name, newline and masked mobile is
		// found by any part of it.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void await(final View root, final String text) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return find(root, text) != null;
			}
		});
	}

	@Test
	public void invitedAccountsAreListedWithTheCountInEachTabTitle() throws Exception {
		registerInvited("13900000021", "新同事甲", "web");
		registerInvited("13900000022", "新同事乙", "kjjy");
		NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		// Called before the click, so the started activity read below is the one this click
		// starts.
		MeTab.forgetStarted();
		main.findViewById(R.id.invite_history).performClick();
		InviteHistoryActivity history = Robolectric.buildActivity(InviteHistoryActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		View root = history.getWindow().getDecorView();
		await(root, "邀请记录");
		await(root, "注册邀请(2)");
		await(root, "家园邀请(1)");
		View register = history.findViewById(R.id.scrollview_register);
		await(register, "新同事甲\n139****0021");
		await(register, "新同事乙");
		View jiayuan = history.findViewById(R.id.scrollview_jiayuan);
		await(jiayuan, "新同事乙");
		// The account registered with client web appears only on the register page.
		assertEquals(null, find(jiayuan, "新同事甲"));
		// Each page's table is shown once its load event came (ProgressFragment leaves loading).
		assertTrue(register.isShown());
		assertTrue(jiayuan.isShown());
	}
}
