package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.NewMainActivityEvent;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: the INDEX extra picks the tab, a tab click switches, and leaving the city tab
 * tells its location client to stop.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

	private final List<NewMainActivityEvent> events = new ArrayList<NewMainActivityEvent>();

	@Subscribe
	public void onEvent(NewMainActivityEvent event) {
		events.add(event);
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
			assertEquals(1, events.size());
			assertTrue(events.get(0).stopLocationClientFlag);
		} finally {
			BusProvider.getInstance().unregister(this);
		}
		NewMainActivity.hideUnreadMessageCount();
		assertEquals(View.GONE, main.findViewById(R.id.tv_unread_count).getVisibility());
	}
}
