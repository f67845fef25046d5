/*
 * Drives the favourites screen end to end against the test server. The test signs in as the first
 * test user, favourites a message from the follow list and the lecture h6 through the app's own
 * request classes, then opens MyFavorActivity from the me tab's favourites row and waits for both
 * items on their pages. It removes the message with its row's favourite button and the lecture
 * with a direct unfavourite request, then reopens the screen and checks that both are gone. setUp
 * clears MyFavorateDynamicFragment's static list so rows from an earlier test cannot show here.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.MyFavorActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.ModelCenterTest;
import com.norrovan.ma.yxy.qiater.business.NoticeModelCenter;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My favourites (MyFavourateViewPager in MyFavorActivity, the me tab's favourites row): favourite
 * messages and lectures, and removing a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFavourateViewPagerTest {

	/**
	 * Used both to find the message's id in the follow list and to find its row on the favourites
	 * page, so it must equal the server's message body exactly.
	 */
	private static final String MESSAGE = "小规模纳税人季度销售额不超过30万的，增值税可以免征，记得按时申报。";
	/** Lecture h6 (如何搭建销售团队), which its row names by its subject. */
	private static final String LECTURE = "销售管理";

	/**
	 * Set by the test before openFromMeTab runs, since that method clicks the favourites row on
	 * this screen.
	 */
	private NewMainActivity main;

	@Before
	public void setUp() {
		// Starts the test server, then clears the signed-in user, the tab index and the static
		// favourites list, which would otherwise carry rows into this test.
		AppHost.server();
		MeTab.reset();
		MyFavorateDynamicFragment.dynamicDtos.clear();
	}

	/** Favourites a message and a lecture with the requests the app's favourite buttons send. */
	private static void favourite(String url, String refid, int taskId) throws Exception {
		RequestParams params = new RequestParams();
		params.put("refid", refid);
		// await blocks until the server answers; the assertion then fails the test at once on a
		// refused favourite, instead of leaving a later wait to time out.
		ModelCenterTest.Recorder recorder = new ModelCenterTest.Recorder();
		new NoticeModelCenter().postRequest(url, params, taskId, recorder);
		recorder.await();
		assertTrue(recorder.result.success);
	}

	/**
	 * Reads the follow list with the request the app uses and returns the id of the message whose
	 * body equals MESSAGE; it throws if no message matches.
	 */
	private static String messageId() throws Exception {
		ModelCenterTest.Recorder recorder = new ModelCenterTest.Recorder();
		new ListDataCenter().getRequest(API.getMyFollow, new RequestParams(), 111, recorder);
		recorder.await();
		for (DynamicDto d : ((DynamicListDto) recorder.result).data) {
			if (MESSAGE.equals(d.body)) {
				return d.id;
			}
		}
		throw new AssertionError("no such message");
	}

	private MyFavorActivity openFromMeTab() {
		// Emptying the started-activity queue first means getNextStartedActivity returns the
		// intent from this click and not an older one; the intent is then built into a set-up
		// activity, because Robolectric does not launch it.
		MeTab.forgetStarted();
		main.findViewById(R.id.my_favor).performClick();
		return Robolectric.buildActivity(MyFavorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The first view under root whose text contains the text, or null. */
	private static TextView find(View root, String text) {
		// Depth-first, children in index order; a TextView counts only when it is visible and its
		// text contains the wanted text, so hidden rows that are still in a list are skipped.
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE
				&& ((TextView) root).getText().toString().contains(text)) {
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

	/** Runs the main looper and its frames until a view shows the text. */
	private static TextView await(final View root, final String text) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the main looper's clock on by 20 ms, so posted callbacks and
				// response handlers run before the next search.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return find(root, text) != null;
			}
		});
		return find(root, text);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T page(MyFavorActivity favor, Class<T> type) {
		// The pages are child fragments of the pager in fragment_host; this returns null when the
		// wanted page has not been created yet.
		Fragment pager = favor.getSupportFragmentManager().findFragmentById(R.id.fragment_host);
		for (Fragment f : pager.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		return null;
	}

	@Test
	public void favouritedMessageAndLectureAreListedAndLeaveWhenRemoved() throws Exception {
		main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		String message = messageId();
		favourite(API.postDynamicFavorite, message, 6001);
		favourite(API.postFavoriteHall, "h6", 6003);

		MyFavorActivity favor = openFromMeTab();
		View root = favor.getWindow().getDecorView();
		// Waits for the title first, then for the message on the dynamic page, whose view exists
		// only once the pager has built it.
		await(root, "我的收藏");
		View row = await(page(favor, MyFavorateDynamicFragment.class).getView(), MESSAGE);
		// Clicking the lecture tab's text switches the pager to the video page, whose list is then
		// searched for the lecture's subject.
		await(root, "讲堂").performClick();
		await(page(favor, MyFavorateVideoFragment.class).getView(), LECTURE);

		// The message row's favourite button removes it; the lecture is removed in its player,
		// with the request the player sends.
		while (!(row.getParent() instanceof android.widget.ListView)) {
			row = (View) row.getParent();
		}
		final TextView icon = (TextView) row.findViewById(R.id.likecount);
		// The icon shows this string once the removal has gone through, so the wait below ends
		// only after the server has dropped the message.
		final String removed = favor.getString(R.string.iconfont_favor);
		row.findViewById(R.id.rl_likecount).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return removed.equals(icon.getText().toString());
			}
		});
		favourite(API.postUnfavoriteHall, "h6", 6004);

		favor.finish();
		// A fresh activity loads its lists from the server again, so what it shows reflects the
		// removals.
		favor = openFromMeTab();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With both favourites removed the server list is empty, and this toast is what
				// the screen shows for that case.
				return "您还没有添加任何收藏, 请添加!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		final MyFavorateVideoFragment lectures = page(favor, MyFavorateVideoFragment.class);
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the end-of-data footer text on the lecture list makes sure its load
				// has finished before the absence checks below.
				return "数据加载完毕".equals(lectures.getCustomListView().getFooterView().getText().toString());
			}
		});
		ShadowLooper.idleMainLooper();
		assertNull(find(favor.getWindow().getDecorView(), MESSAGE));
		assertNull(find(favor.getWindow().getDecorView(), LECTURE));
		// A zero adapter count shows that no lecture row exists at all, not just that none is
		// visible.
		assertEquals(0, lectures.mGoogleCardsAdapter.getCount());
	}
}
