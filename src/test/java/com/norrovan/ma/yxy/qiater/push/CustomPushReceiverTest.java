/*
 * Tests CustomPushReceiver by calling its onTextMessage with an XGPushTextMessage whose third
 * argument is the app's JSON, then reading the notifications Robolectric records on the
 * NotificationManager. The first test posts a real announcement as the fourth test user so the
 * pushed detail_id names one the server has. It then signs in as the first user and follows the
 * notification's intent into AnnouncementActivity and back to the main screen. The second test
 * sends three pushes that must show nothing: another type, an announcement with an action, and
 * text that is not JSON.
 */
package com.norrovan.ma.yxy.qiater.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AnnouncementActivity;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.Calls;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.tencent.android.tpush.XGPushTextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.norrovan.ma.yxy.qiater.Screen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: a message the XG push service hands to the app's receiver, shown as a notification that
 * opens the announcement it names.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPushReceiverTest {

	private Context app;

	@Before
	public void setUp() {
		AppHost.server();
		app = RuntimeEnvironment.getApplication();
		// The signed-in user is static, so it is cleared before and after each test.
		StaticInfo.loginUser = null;
	}

	@After
	public void tearDown() {
		StaticInfo.loginUser = null;
	}

	/** A text message as the push service delivers it, with the app's JSON as custom content. */
	private void push(String json) {
		// The first two constructor arguments are left empty; idling the main looper lets work the
		// receiver posts run before notifications are read.
		new CustomPushReceiver().onTextMessage(app, new XGPushTextMessage("", "", json));
		ShadowLooper.idleMainLooper();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void anAnnouncementPushShowsANotificationThatOpensIt() throws Exception {
		Calls.signIn("13800000004", "qiater04");
		// Posted as the fourth test user, so the returned id is a real announcement; the first
		// user then signs in as the receiving side.
		String announcement = Calls.post("本周六22:00至24:00系统维护，暂停服务。");
		Session.signIn("13800000001", "qiater01");

		push("{\"type\":15,\"app_id\":17,\"detail_id\":\"" + announcement + "\",\"body\":\"系统维护通知\"}");
		assertEquals(1, notifications().size());
		Notification shown = notifications().get(0);
		assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The notification text puts 销售家园: before the pushed body.
		assertEquals("销售家园:系统维护通知", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Sending the content intent starts AnnouncementActivity, which is then built from that
		// intent.
		shown.contentIntent.send();
		AnnouncementActivity opened = Robolectric.buildActivity(AnnouncementActivity.class,
				AppHost.awaitStarted(AnnouncementActivity.class)).setup().get();
		AppHost.waitFor(shows((TextView) opened.findViewById(R.id.announcement_author_name), "销售家园"));
		assertTrue(shadowOf((android.webkit.WebView) opened.findViewById(R.id.announcement_title))
				.getLastLoadDataWithBaseURL().data.contains("本周六22:00至24:00系统维护"));

		// Opened from a push, there is no screen under it: back goes to the main screen.
		opened.onBackPressed();
		// Back from an announcement opened by a push must start the main screen.
		AppHost.awaitStarted(NewMainActivity.class);
	}

	@Test
	public void onlyAnnouncementsWithoutAnActionAreShown() throws Exception {
		push("{\"type\":2,\"app_id\":1,\"detail_id\":\"m101\",\"body\":\"回复了你\"}");
		push("{\"type\":15,\"app_id\":17,\"detail_id\":\"m101\",\"body\":\"公告\",\"action\":\"delete\"}");
		push("not json");
		// None of the three pushes may notify, and the one that is not JSON must not throw.
		assertEquals(0, notifications().size());
	}
}
