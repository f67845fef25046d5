/*
 * Tests the search screens on data built in setUp. A new account is registered through
 * JoinActivity and publishes two messages, then another user signs in and opens NewMainActivity.
 * The first test checks the combined results per category and that tapping each kind of row starts
 * the right screen. The second opens NewSearchCategoryActivity through the keyboard's search
 * action and checks each tab. The third publishes ten more messages to check paging.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.VideoWebViewActivity;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

import static com.norrovan.ma.yxy.qiater.Screen.awaitShown;
import static com.norrovan.ma.yxy.qiater.Screen.shown;
import static com.norrovan.ma.yxy.qiater.Screen.tapRow;
import static org.junit.Assert.assertEquals;

/**
 * Search, on a keyword that is in one user's name (a new account, 复盘小能手), two of that user's
 * messages and one lecture (h7, 销售目标拆解与复盘; its subject 销售管理 is what the rows show),
 * searched for by another user, from the main screen's title search. A tall screen, so that every
 * result row is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class NewSearchTest {

	private static final String FIRST = "周五开了季度复盘会";
	private static final String SECOND = "复盘时先看预算和实际的差异";

	/**
	 * Kept from AppHost.server() so that register can read the verification code the server
	 * issued.
	 */
	private StandInServer server;
	/**
	 * The main screen, signed in as 13800000001; every search starts from its title search.
	 */
	private NewMainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		StaticInfo.loginUser = null;
		// Registering signs the new account in, so the two messages published next belong to it.
		register("13900000011", "复盘小能手");
		publish(FIRST);
		publish(SECOND);
		// Signing in as another account last makes the searches come from a user other than the
		// one being found.
		main = Session.signInAndOpen("13800000001", "qiater01").get();
	}

	/** Registers through the sign-in screen's registration, which signs the new account in. */
	private void register(final String mobile, String name) throws Exception {
		// REG_VIEW opens the sign-in screen on its registration form.
		JoinActivity join = Robolectric.buildActivity(JoinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class)
						.putExtra("switch", JoinActivity.REG_VIEW)).setup().get();
		((EditText) join.findViewById(R.id.user_phone)).setText(mobile);
		// Asking for a code makes the server record one for the number; the wait ends once it has,
		// and that code is typed in.
		join.findViewById(R.id.get_reg_code).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.lastCodeFor(mobile) != null;
			}
		});
		((EditText) join.findViewById(R.id.verification_code)).setText(server.lastCodeFor(mobile));
		((EditText) join.findViewById(R.id.reg_password)).setText("secret99");
		((EditText) join.findViewById(R.id.reg_nickName)).setText(name);
		join.findViewById(R.id.button_reg).performClick();
		// Registration is complete once the main screen is started.
		AppHost.awaitStarted(NewMainActivity.class);
	}

	/**
	 * Publishes as the signed-in user; the activity finishing after the title_right click marks
	 * the post as sent.
	 */
	private static void publish(String text) throws Exception {
		final PublishedActivity publish = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.content_for_share)).setText(text);
		publish.findViewById(R.id.title_right).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return publish.isFinishing();
			}
		});
	}

	/**
	 * Builds the search screen from the intent the title search started, then types the keyword.
	 * Callers wait for results rather than submitting.
	 */
	private NewSearchActivity search(String keyword) throws Exception {
		main.findViewById(R.id.search).performClick();
		NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class,
				AppHost.awaitStarted(NewSearchActivity.class)).setup().get();
		((EditText) search.findViewById(R.id.etSearch)).setText(keyword);
		return search;
	}

	@Test
	public void searchEverythingShowsEachKindAndEachResultOpensItsScreen() throws Exception {
		NewSearchActivity search = search("复盘");
		// Waiting for the user's name ensures the results are in before the counts are read.
		awaitShown(search, "复盘小能手");
		// Each heading shows once for a kind with matches; 问答 has none, so it does not show at
		// all.
		assertEquals(1, shown(search, "成员").size());
		assertEquals(1, shown(search, "动态").size());
		assertEquals(1, shown(search, "讲堂").size());
		assertEquals(0, shown(search, "问答").size());
		assertEquals(1, shown(search, FIRST).size());
		assertEquals(1, shown(search, SECOND).size());
		assertEquals(1, shown(search, "销售管理").size());

		tapRow(shown(search, "复盘小能手").get(0));
		Intent homepage = AppHost.awaitStarted(NewPersonalHomepageActivity.class);
		assertEquals("复盘小能手", homepage.getStringExtra("USERNAME"));
		tapRow(shown(search, SECOND).get(0));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				AppHost.awaitStarted(DetailActivity.class)).setup().get();
		awaitShown(detail, SECOND);
		tapRow(shown(search, "销售管理").get(0));
		// Which player is started depends on BaseApplication.isSupportedCpu; either way the
		// lecture's id h7 is in the _id extra.
		Intent player = AppHost.awaitStarted(BaseApplication.isSupportedCpu ? YoukuPlayerActivity.class
				: VideoWebViewActivity.class);
		assertEquals("h7", player.getStringExtra("_id"));

		// an emptied keyword empties the results
		((EditText) search.findViewById(R.id.etSearch)).setText("");
		ShadowLooper.idleMainLooper();
		// No text containing the keyword is left on the screen.
		assertEquals(0, shown(search, "复盘").size());
	}

	/** The page of the tab that is on. */
	private static View tabPage(NewSearchCategoryActivity category) {
		ViewPager pager = (ViewPager) category.findViewById(R.id.vPager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/**
	 * Clicks the tab, then waits until its page shows the awaited text, such as the count 共1条 or
	 * 没有找到 for an empty tab, so results are loaded before the caller reads them.
	 */
	private static View openTab(NewSearchCategoryActivity category, int tab, String awaited) throws Exception {
		category.findViewById(tab).performClick();
		final View page = tabPage(category);
		final String text = awaited;
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shown(page, text).isEmpty();
			}
		});
		return page;
	}

	@Test
	public void searchOneKindShowsEachTabsMatchesOnly() throws Exception {
		NewSearchActivity search = search("复盘");
		awaitShown(search, "复盘小能手");
		((EditText) search.findViewById(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent more = AppHost.awaitStarted(NewSearchCategoryActivity.class);
		assertEquals("复盘", more.getStringExtra("key"));
		NewSearchCategoryActivity category = Robolectric.buildActivity(NewSearchCategoryActivity.class, more)
				.setup().get();

		View users = openTab(category, R.id.tv_tab_activity, "共1条");
		assertEquals(1, shown(users, "复盘小能手").size());
		View messages = openTab(category, R.id.tv_tab_groups, "共2条");
		assertEquals(1, shown(messages, FIRST).size());
		assertEquals(1, shown(messages, SECOND).size());
		// Nothing matches among the 问答, so this tab shows 没有找到.
		openTab(category, R.id.tv_tab_friends, "没有找到");
		View lectures = openTab(category, R.id.tv_tab_chat, "共1条");
		assertEquals(1, shown(lectures, "销售管理").size());
		assertEquals(1, shown(lectures, "刘洋").size());
	}

	/** A finger's short drag up the list, as when reaching its end. */
	private static void dragUp(ViewGroup list) {
		// Starts on the middle row and moves up in five 30 px steps, 20 ms apart, ending 150 px
		// higher at t + 120. The shared downTime t ties the events into a single gesture.
		long t = SystemClock.uptimeMillis();
		View row = list.getChildAt(list.getChildCount() / 2);
		float x = list.getWidth() / 2f, y = (row.getTop() + row.getBottom()) / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 150, 0));
	}

	/**
	 * Ten a page, the next at the end. A tap on a tab searches once, so the end asks for page 2
	 * (a second search on the tap had made it ask for page 3, skipping the rest).
	 */
	@Test
	public void messagesTabLoadsTenThenTheNextPageAtTheEnd() throws Exception {
		// Ten more posts by the registered user make twelve matches, more than the first page of
		// ten holds.
		for (int i = 1; i <= 10; i++) {
			publish("第" + i + "次复盘记录");
		}
		NewSearchCategoryActivity category = Robolectric.buildActivity(NewSearchCategoryActivity.class,
				new Intent().putExtra("key", "复盘")).setup().get();
		final View messages = openTab(category, R.id.tv_tab_groups, "共12条");
		// FIRST is the oldest match, so it is on page two and absent until the end of the list is
		// reached.
		assertEquals(0, shown(messages, FIRST).size());
		dragUp((ViewGroup) messages.findViewById(android.R.id.list));
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(messages, FIRST).size() == 1;
			}
		});
		for (int i = 1; i <= 10; i++) {
			assertEquals(1, shown(messages, "第" + i + "次复盘记录").size());
		}
		// After page two, all twelve matches are shown once each.
		assertEquals(1, shown(messages, SECOND).size());
	}
}
