/*
 * Opens an announcement posted by one account while signed in as another, then checks the author
 * name, the time format and that the body's URL reaches the WebView as an anchor. A
 * pull-to-refresh is then driven with synthetic touches on RefreshableView, checking the header
 * text at each stage. The signed-in user is cleared before and after, so each test starts signed
 * out.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.business.Calls;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.widget.RefreshableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.norrovan.ma.yxy.qiater.Screen.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An announcement, opened as the notices list opens one: the administrator's text with its links,
 * pulled down to load it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {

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
	 * The single-pointer event at x = 100 goes through dispatchTouchEvent, so the view's own
	 * interception and touch handling both run; it is recycled once delivered.
	 */
	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void showsTheTextWithItsLinksAndReloadsWhenPulledDown() throws Exception {
		// The poster and the viewer are different accounts, so the screen is seen as a reader sees
		// it.
		Calls.signIn("13800000004", "qiater04");
		String id = Calls.post("系统维护通知：详情见 http://www.portal.example/notice/1 谢谢支持");
		Calls.signIn("13800000001", "qiater01");

		final AnnouncementActivity announcement = Robolectric.buildActivity(AnnouncementActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AnnouncementActivity.class).putExtra("appId", 17)
						.putExtra("DETAILID", id)).setup().get();
		final TextView time = (TextView) announcement.findViewById(R.id.announcement_create_time);
		AppHost.waitFor(shows((TextView) announcement.findViewById(R.id.announcement_author_name), "销售家园"));
		// The time shows either as hours and minutes alone or with a year-month-day prefix.
		assertTrue(time.getText().toString().matches("(\\d{4}-\\d{2}-\\d{2} )?\\d{2}:\\d{2}"));
		WebView body = (WebView) announcement.findViewById(R.id.announcement_title);
		// The loaded HTML is the failure message, so a mismatch shows what the WebView received.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data, shadowOf(body).getLastLoadDataWithBaseURL().data
				.contains("<a href=\"http://www.portal.example/notice/1\" target=\"_blank\">http://www.portal.example/notice/1</a>"));

		// Pull the page down past the header and let go: it loads again, then the header goes.
		time.setText("");
		final RefreshableView refresh = (RefreshableView) announcement.findViewById(R.id.refresh_root);
		final TextView header = (TextView) refresh.getChildAt(0);
		touch(refresh, MotionEvent.ACTION_DOWN, 10);
		touch(refresh, MotionEvent.ACTION_MOVE, 200);
		// The finger has travelled 390px from the down point, enough for the header to switch to
		// its release text.
		touch(refresh, MotionEvent.ACTION_MOVE, 400);
		assertEquals("松开刷新", header.getText().toString());
		touch(refresh, MotionEvent.ACTION_UP, 400);
		assertEquals("正在刷新...", header.getText().toString());
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The reload counts as done only when the time is refilled and the header is
				// hidden again.
				return time.getText().length() > 0 && header.getVisibility() != View.VISIBLE;
			}
		});
	}
}
