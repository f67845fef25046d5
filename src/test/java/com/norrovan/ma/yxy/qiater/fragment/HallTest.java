/*
 * Tests the lecture hall tab. hallTab signs in through Session, then taps item 1 of the bottom tab
 * grid. collect walks the view tree depth-first and skips any invisible view together with
 * everything under it; without a wanted text it gathers every trimmed text, and with one it
 * returns the first TextView whose text equals it. tap climbs from that view to the nearest view
 * that has a click listener, or to the nearest AdapterView that holds it, and clicks there.
 * Activities the app starts are caught with AppHost.awaitStarted and built with Robolectric. setUp
 * clears HallMainFragment's static series and teacher lists and reports external storage as
 * mounted.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.IndexHelpLectureActivity;
import com.norrovan.ma.yxy.qiater.activity.IndexHelpTeacherAllLecturesActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.YoukuPlayerActivity;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.TeacherLectureDbUtils;
import com.youku.player.base.YoukuPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The lecture hall tab of the main screen (tab 1), on the stand-in server's catalogue: series and
 * their lectures, teachers and the player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

	@Before
	public void setUp() {
		AppHost.server();
		StaticInfo.loginUser = null;
		// shared by every hall page for the whole run
		HallMainFragment.hallDatas.clear();
		HallMainFragment.teacherDtos.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Signs in through the sign-in screen, opens the main screen it starts and taps the hall tab. */
	private static NewMainActivity hallTab() throws Exception {
		NewMainActivity main = Session.signInAndOpen("13800000002", "qiater02").get();
		GridView tabs = (GridView) main.findViewById(R.id.gv_tab_bottom);
		// The click passes child 1's view, with 1 as both position and id.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		return main;
	}

	/** Waits for the app to start that activity and runs it. */
	private static <T extends Activity> T launch(Class<T> activity) throws Exception {
		return Robolectric.buildActivity(activity, AppHost.awaitStarted(activity)).setup().get();
	}

	/** The texts shown in the activity, trimmed. */
	private static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static List<String> texts(View root) {
		List<String> found = new ArrayList<String>();
		collect(root, found, null);
		return found;
	}

	private static TextView collect(View v, List<String> found, String wanted) {
		// A hidden view ends the search for its whole subtree, so text inside a gone panel is
		// neither collected nor tapped.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString().trim();
			// When wanted is null, equals is always false, so every text is added to the list.
			if (text.equals(wanted)) {
				return (TextView) v;
			}
			found.add(text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView hit = collect(g.getChildAt(i), found, wanted);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	private static void awaitText(final Activity activity, final String text) throws Exception {
		try {
			AppHost.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return texts(activity).contains(text);
				}
			});
		} catch (AssertionError e) {
			// The message lists every visible text, which shows what was on screen instead of the
			// expected one.
			throw new AssertionError("no \"" + text + "\" in " + texts(activity));
		}
	}

	/** Taps the shown text as a finger would: the nearest clickable view or list item holding it. */
	private static void tap(Activity activity, String text) throws Exception {
		awaitText(activity, text);
		// awaitText has already seen the text in the same traversal, so collect finds the matching
		// view here.
		View v = collect(activity.getWindow().getDecorView(), new ArrayList<String>(), text);
		while (true) {
			ViewParent parent = v.getParent();
			// A listener is checked before the parent list, so a clickable view inside a list row
			// is clicked itself instead of the whole row.
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// The row's position and its adapter id are what performItemClick hands to the
				// list's item click listener.
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			v = (View) parent;
		}
	}

	@Test
	public void hallTabListsTheSeriesTheRankingsAndASeriesWithAllItsLectures() throws Exception {
		NewMainActivity main = hallTab();
		// every series with its first two lectures
		awaitText(main, "增值税实务精讲");
		awaitText(main, "进项税额抵扣要点");
		awaitText(main, "销售团队管理");
		// The series list shows only the first two lectures of each series, and this is the third.
		assertFalse(texts(main).contains("小规模纳税人免税政策"));

		tap(main, "热门排行");
		// the feed tab, kept under the hall, has a pager with the same id
		ViewPager pages = (ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.main_content)
				.getView().findViewById(R.id.index_help_view_pager);
		// Tapping "热门排行" switches the hall pager to page 2.
		assertEquals(2, pages.getCurrentItem());
		final View hotPage = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(2).getView();
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(hotPage).contains("销售管理：目标复盘");
			}
		});
		List<String> hot = texts(hotPage);
		// most played first: 1440, 1280 ... 530 plays
		int most = hot.indexOf("增值税：小规模免税");
		int next = hot.indexOf("增值税：基本原理");
		// The rankings must list these three lectures in this order, the most played first.
		assertTrue(0 <= most && most < next && next < hot.indexOf("销售管理：目标复盘"));

		tap(main, "所有专辑");
		tap(main, "增值税实务精讲");
		IndexHelpLectureActivity series = launch(IndexHelpLectureActivity.class);
		awaitText(series, "增值税：小规模免税");
		// The series screen's category view holds that series' name and no other text.
		assertEquals(Arrays.asList("增值税实务精讲"), texts(series.findViewById(R.id.help_category)));
		assertFalse(texts(series).contains("销售管理：团队搭建"));
	}

	@Test
	public void aTeachersLecturesOpenFromTheTeacherList() throws Exception {
		NewMainActivity main = hallTab();
		tap(main, "讲师视频");
		tap(main, "陈静");
		IndexHelpTeacherAllLecturesActivity lectures = launch(IndexHelpTeacherAllLecturesActivity.class);
		awaitText(lectures, "陈静的所有课程");
		awaitText(lectures, "企业所得税：纳税调整");
		// Opening the teacher's lectures leaves five of them stored through TeacherLectureDbUtils.
		assertEquals(5, TeacherLectureDbUtils.getList(lectures).size());
	}

	@Test
	public void aLectureOpensInThePlayerWithTheOtherLecturesOfItsSeries() throws Exception {
		NewMainActivity main = hallTab();
		tap(main, "进项税额抵扣要点");
		YoukuPlayerActivity player = launch(YoukuPlayerActivity.class);
		assertEquals("进项税额抵扣要点", ((TextView) player.findViewById(R.id.detail_iv_video_title)).getText().toString());
		assertEquals("增值税实务精讲", ((TextView) player.findViewById(R.id.detail_iv_video_category)).getText().toString());
		// The player view's state text, compared as it stands.
		assertEquals("无法播放该视频", ((YoukuPlayerView) player.findViewById(R.id.full_holder)).getStateText().toString());
		// "共3讲" gives the number of lectures in the series.
		awaitText(player, "共3讲");

		tap(player, "小规模纳税人免税政策 (来源：优酷)");
		// The tapped lecture replaces the title on the same player screen, without starting a new
		// activity.
		assertEquals("小规模纳税人免税政策", ((TextView) player.findViewById(R.id.detail_iv_video_title)).getText().toString());
	}
}
