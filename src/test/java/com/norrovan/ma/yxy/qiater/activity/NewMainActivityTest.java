/*
 * Robolectric tests of the main screen's bottom tab grid: switching tabs by item clicks, keeping
 * one page per tab across switches and recreation, honouring the INDEX extra, and posting a
 * stop-location event on the Otto bus when leaving tab 2. The test object subscribes to the bus
 * itself and collects NewMainActivityEvent posts in a list. It is registered only inside the third
 * test and unregistered in a finally block.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.fragment.HallMainFragment;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.NewMainActivityEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.norrovan.ma.yxy.qiater.Screen.awaitShown;
import static com.norrovan.ma.yxy.qiater.Screen.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: the INDEX extra picks the tab, a tab click switches, and leaving the city tab
 * tells its location client to stop.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

	/**
	 * Filled by onEvent while this object is registered on the bus. JUnit makes a new instance per
	 * test, so the list starts empty.
	 */
	private final List<NewMainActivityEvent> events = new ArrayList<NewMainActivityEvent>();

	@Subscribe
	public void onEvent(NewMainActivityEvent event) {
		events.add(event);
	}

	/** Each tab keeps its page: going back to the feed and the hall shows them again. */
	@Test
	public void everyTabAndBackShowsTheFeedAndTheHallAgain() throws Exception {
		AppHost.server();
		NewMainActivity main = Session.signInAndOpen("13800000001", "qiater01").get();
		GridView tabs = (GridView) main.findViewById(R.id.gv_tab_bottom);
		// Visits every tab, with repeats of 0 and 1, so each page must show again after being
		// hidden.
		int[] order = { 1, 0, 3, 0, 1, 3, 1, 2, 0, 2, 1 };
		for (int tab : order) {
			tabs.performItemClick(tabs.getChildAt(tab), tab, tab);
			// Runs queued main-looper work so the click's page switch has happened before the
			// screen is checked.
			ShadowLooper.idleMainLooper();
			if (tab == 0) {
				awaitShown(main, "发言");
			} else if (tab == 1) {
				awaitShown(main, "增值税实务精讲");
			}
		}
		// The walk ends on tab 1, so the feed's text must not count as shown while the hall is on
		// top.
		assertEquals(0, shown(main, "发言").size());
	}

	/** Made again (rotated, or after the process was stopped), it holds one page a tab and shows the chosen one. */
	@Test
	public void aRecreatedMainScreenHoldsOnePageATab() throws Exception {
		AppHost.server();
		ActivityController<NewMainActivity> controller = Session.signInAndOpen("13800000001", "qiater01");
		GridView tabs = (GridView) controller.get().findViewById(R.id.gv_tab_bottom);
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		awaitShown(controller.get(), "增值税实务精讲");
		awaitShown(controller.get(), "热门排行").performClick();
		awaitShown(controller.get(), "销售管理：目标复盘");

		// recreate() destroys the activity and rebuilds it from its saved state, as a rotation
		// does.
		NewMainActivity main = controller.recreate().get();
		List<Fragment> pages = main.getSupportFragmentManager().getFragments();
		// Exactly two fragments, feed then hall, means restoring did not add a second copy of
		// either page.
		assertEquals(2, pages.size());
		assertTrue(pages.get(1) instanceof HallMainFragment && pages.get(1).isVisible());
		assertTrue(pages.get(0).isHidden());
		assertEquals(0, shown(main, "发言").size());
		// the hall's pages, made again, keep their lists
		awaitShown(main, "销售管理：目标复盘");
		awaitShown(main, "讲师视频").performClick();
		awaitShown(main, "陈静");
	}

	@Test
	public void tabsSwitchAndLeavingTheCityStopsLocation() {
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("INDEX", 2)).setup().get();
		assertEquals(2, NewMainActivity.curretTabIndex);
		BusProvider.getInstance().register(this);
		try {
			GridView tabs = (GridView) main.findViewById(R.id.gv_tab_bottom);
			tabs.performItemClick(tabs.getChildAt(3), 3, 3);
			assertEquals(3, NewMainActivity.curretTabIndex);
			// Exactly one event, from leaving tab 2 for tab 3.
			assertEquals(1, events.size());
			assertTrue(events.get(0).stopLocationClientFlag);
		} finally {
			// Unregistered in finally so a failed assertion does not leave this instance
			// subscribed to the shared bus.
			BusProvider.getInstance().unregister(this);
		}
		// A static call; it must still reach this activity's unread-count view.
		NewMainActivity.hideUnreadMessageCount();
		assertEquals(View.GONE, main.findViewById(R.id.tv_unread_count).getVisibility());
	}
}
