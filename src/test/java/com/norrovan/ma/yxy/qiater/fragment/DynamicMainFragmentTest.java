/*
 * Tests the feed tab, index 0 of NewMainActivity, against the server. signIn and post act on the
 * server through the model centers and wait on a Recorder, and they are public static so other
 * test classes can call them. rows, row, rowText and showing read messages out of a
 * CustomListView, skipping header rows, footer rows and an optional blank row, while drag and pull
 * send touch sequences that scroll or refresh the list. Each feed page keeps its message list in a
 * static field, so setUp replaces those lists and clears the refresh flag and the unread badge
 * before every test. Pages are reached through the pager adapter's getItem.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.NewTopicActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest.Recorder;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The feed tab (tab 0 of NewMainActivity): its pages, the row's favourite heart and the topic
 * pages, signed in on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicMainFragmentTest {

	/**
	 * The oldest message on the server before any test posts. After the second page loads it is
	 * the last row.
	 */
	public static final String SEED_OLDEST = "小规模纳税人季度销售额不超过30万的，增值税可以免征，记得按时申报。";
	/**
	 * The only message in these tests that carries a topic, so it is the one row on the topic
	 * pages.
	 */
	static final String SEED_SALES = "#销售管理# 新人入职第一个月，大家是怎么带的？";

	private Context app;

	@Before
	public void setUp() {
		AppHost.server();
		app = RuntimeEnvironment.getApplication();
		StaticInfo.loginUser = null;
		// Static lists would otherwise keep the rows of the previous test.
		DynamicMoodFragment.dynamicDtos = new ArrayList<DynamicDto>();
		DynamicFavorFragment.dynamicDtos = new ArrayList<DynamicDto>();
		DynamicUnreplyFragment.dynamicDtos = new ArrayList<DynamicDto>();
		DynamicMoodFragment.refresh = false;
		NewMainActivity.hideUnreadMessageCount();
	}

	/** Signs in on the server and keeps the user as the app does after its sign-in screen. */
	public static LoginUser signIn(String mobile, String password) throws Exception {
		RequestParams params = new RequestParams();
		params.put("username", mobile);
		params.put("password", password);
		params.put("grant_type", "password");
		params.put("client_id", Constants.client_id);
		params.put("client_secret", Constants.client_secret);
		Recorder recorder = new Recorder();
		new UserModelCenter().postRequest(API.loginURI, params, 100, recorder);
		recorder.await();
		// A successful sign-in's result is a LoginUser. It is stored both in StaticInfo and in the
		// PERSON_FILE preferences, together with the mobile number.
		StaticInfo.loginUser = (LoginUser) recorder.result;
		Context app = RuntimeEnvironment.getApplication();
		Utils_PersonInfo.savePersonInfo(StaticInfo.loginUser,
				app.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE), true, mobile);
		return StaticInfo.loginUser;
	}

	/** Posts a message as the signed-in user, on the path PublishedActivity posts on. */
	public static void post(String body) throws Exception {
		RequestParams params = new RequestParams();
		params.put("body", body);
		// Empty group id: the message is not posted into any group.
		params.put("group_id", "");
		params.put("client_agent", "Android");
		Recorder recorder = new Recorder();
		new MessageModelCenter().postRequest(API.postMessage, params, 0, recorder);
		recorder.await();
	}

	private ActivityController<NewMainActivity> openFeed() {
		return Robolectric.buildActivity(NewMainActivity.class,
				new Intent(app, NewMainActivity.class).putExtra("INDEX", 0)).setup();
	}

	private static ViewPager pager(NewMainActivity main) {
		return (ViewPager) main.findViewById(R.id.index_help_view_pager);
	}

	private static Fragment page(NewMainActivity main, int index) {
		// The adapter is asked for the fragment at that index, and the tests then read the
		// fragment's customListView field.
		return ((android.support.v4.app.FragmentStatePagerAdapter) pager(main).getAdapter()).getItem(index);
	}

	/** Taps the tab of that page in the tab strip. */
	private static void tapTab(NewMainActivity main, int index) {
		TabPageIndicator indicator = (TabPageIndicator) main.findViewById(R.id.titles);
		((ViewGroup) indicator.getChildAt(0)).getChildAt(index).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** 1 when the adapter puts a blank header row above the messages (NewHomeAdapter), else 0. */
	private static int blank(CustomListView list) {
		// Worked example: 1 header, 1 footer and 12 items, with item 1 null. Then 12 > 2 and the
		// item after the headers is null, so the result is 1. If the list holds only headers and
		// footers the result is 0.
		int headers = list.getHeaderViewsCount();
		return list.getAdapter().getCount() > headers + list.getFooterViewsCount()
				&& list.getAdapter().getItem(headers) == null ? 1 : 0;
	}

	/** Message rows in the list. */
	public static int rows(CustomListView list) {
		// With the numbers above, 12 - 1 - 1 - 1 gives 9 message rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() - blank(list);
	}

	/** The view the list shows for a message row (0 the first), scrolled to. */
	public static View row(CustomListView list, int row) {
		// The adapter position skips the header rows and the blank row. setSelection scrolls the
		// row into view, and getChildAt takes an index among the visible children only. For
		// example, position 5 with first visible position 3 is child 2.
		int position = list.getHeaderViewsCount() + blank(list) + row;
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String rowText(CustomListView list, int row) {
		return text(row(list, row), R.id.dynamic_title);
	}

	public static Callable<Boolean> showing(final CustomListView[] list, final int row, final String body) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The array lets a caller fill the list in after the callable has been built. A
				// null list, or one with no more than row rows, counts as not yet showing.
				return list[0] != null && rows(list[0]) > row && body.equals(rowText(list[0], row));
			}
		};
	}

	/** A finger drawn down or up the list, as ListView and the pull-to-refresh header see it. */
	static void drag(View v, float fromY, float toY) {
		// One down event at fromY, ten moves each 20 ms apart in equal steps, and an up event at
		// 220 ms, all at x 100. For drag(list, 5, 400) the moves go to 44.5, 84, and so on up to
		// 400.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, toY, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Pulls the list down from its top, past the refresh header's height. */
	public static void pull(CustomListView list) {
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		// Starting 5 px from the top and moving down to 400 px is a long enough pull to trigger
		// the refresh.
		drag(list, 5, 400);
	}

	private CustomListView awaitMood(final NewMainActivity main, final String first) throws Exception {
		final CustomListView[] list = new CustomListView[1];
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The fragment's list is read again on every poll, so a list that did not exist
				// yet on an earlier poll is still picked up.
				list[0] = ((DynamicMoodFragment) page(main, 0)).customListView;
				return showing(list, 0, first).call();
			}
		});
		return list[0];
	}

	@Test
	public void feedShowsTheServersRowsLoadsMoreAndRefreshesOnTheUnreadCount() throws Exception {
		signIn("13800000001", "qiater01");
		for (int i = 1; i <= 8; i++) {
			post("第" + i + "条");
		}
		ActivityController<NewMainActivity> controller = openFeed();
		NewMainActivity main = controller.get();
		final CustomListView list = awaitMood(main, "第8条");
		// The first page holds 10 rows: the eight new posts, newest first, then two older
		// messages.
		assertEquals(10, rows(list));
		assertEquals("张明", text(row(list, 0), R.id.dynamic_author_name));

		// at the end of the first page the next one is asked for, after the last row's rank
		list.setSelection(0);
		// Up to ten upward drags from near the bottom to near the top, stopping as soon as the
		// last adapter item is visible. Reaching the end of the list asks for the next page.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			drag(list, list.getHeight() - 10, 10);
		}
		AppHost.waitFor(showing(new CustomListView[] { list }, 12, SEED_OLDEST));
		// 13 rows: the eight posts followed by five older messages, with SEED_OLDEST last. 第1条 is
		// row 7.
		assertEquals(13, rows(list));
		assertEquals("第1条", rowText(list, 7));

		// someone else posts; back on the screen the count of new messages shows
		signIn("13800000002", "qiater02");
		post("李华的新动态");
		signIn("13800000001", "qiater01");
		// Posting as the second user and then signing back in gives the first user one unread
		// message. Pausing and resuming the activity prompts the count check.
		controller.pause().resume();
		final TextView unread = (TextView) main.findViewById(R.id.tv_unread_count);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, DynamicMoodFragment.view_more_dynamic.getVisibility());

		// pulled down at the top, the list asks for the first page again and the count goes
		pull(list);
		AppHost.waitFor(showing(new CustomListView[] { list }, 0, "李华的新动态"));
		assertEquals("李华", text(row(list, 0), R.id.dynamic_author_name));
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unread.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void heartOnARowFavoursTheMessageAndTapsAgainToUnfavour() throws Exception {
		signIn("13800000002", "qiater02");
		post("值得收藏的经验");
		signIn("13800000001", "qiater01");
		final NewMainActivity main = openFeed().get();
		final CustomListView list = awaitMood(main, "值得收藏的经验");
		row(list, 0).findViewById(R.id.rl_likecount).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// "★" means the message is favoured, and "☆" below means it is not.
				return "★".equals(text(row(list, 0), R.id.likecount));
			}
		});

		// the favourites page now shows it, as the server holds it
		tapTab(main, 2);
		final CustomListView[] favours = new CustomListView[1];
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				favours[0] = ((DynamicFavorFragment) page(main, 2)).customListView;
				return showing(favours, 0, "值得收藏的经验").call();
			}
		});
		assertEquals(1, rows(favours[0]));

		// a second tap, once the heart takes taps again, takes the favourite back
		tapTab(main, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		row(list, 0).findViewById(R.id.rl_likecount).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "☆".equals(text(row(list, 0), R.id.likecount));
			}
		});
		tapTab(main, 2);
		// Pulling reloads the favourites from the server. With none left, the page shows its toast
		// and no rows.
		pull(favours[0]);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "您还没有添加任何收藏, 请添加!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, rows(favours[0]));
	}

	@Test
	public void topicTabAndATopicLabelShowTheTopicsMessages() throws Exception {
		signIn("13800000001", "qiater01");
		post("不带话题的动态");
		final NewMainActivity main = openFeed().get();
		awaitMood(main, "不带话题的动态");
		// Tab 3 is the topic page. The post without a topic does not appear there, only
		// SEED_SALES.
		tapTab(main, 3);
		final CustomListView[] topic = new CustomListView[1];
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				topic[0] = ((NewTopicFragment) page(main, 3)).customListView;
				return showing(topic, 0, SEED_SALES).call();
			}
		});
		assertEquals(1, rows(topic[0]));

		// the row's topic label opens the topic's own screen
		TextView label = (TextView) row(topic[0], 0).findViewById(R.id.tv_topic_1);
		assertEquals("销售管理", label.getText().toString());
		label.performClick();
		Intent intent = AppHost.awaitStarted(NewTopicActivity.class);
		// The topic's id, compared exactly as the server gives it.
		assertEquals("54c8877f9d5c3c17f0317413", ((TopicDto) intent.getSerializableExtra("topic"))._id);
		final NewTopicActivity screen = Robolectric.buildActivity(NewTopicActivity.class, intent).setup().get();
		// The topic screen's title wraps the topic name in # marks.
		assertEquals("#销售管理#", screen.getTitleTextView().getText().toString());
		final CustomListView[] own = new CustomListView[1];
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				own[0] = ((NewTopicFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_topic_container)).customListView;
				return showing(own, 0, SEED_SALES).call();
			}
		});
		assertEquals(1, rows(own[0]));
	}
}
