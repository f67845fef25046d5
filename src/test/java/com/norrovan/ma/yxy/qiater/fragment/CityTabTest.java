/*
 * Drives NewMainActivity opened on tab index 2. The tests supply the device location through the
 * system property amap.location as "province,city,latitude,longitude" and prepare users and
 * memberships through Calls. Each test waits on views such as the subtitle, tips, title and list,
 * then checks the server's record with cityOf and unlocatedCities, and the app's own record with
 * Utils.getCurrentCityId. State that outlives a single activity is reset in setUp: the signed-in
 * user, TCHMainFragment.cid, the current tab index and the location property. awaitWithClock
 * advances the main looper by a second on each poll for checks the app posts with a delay, while
 * await only polls.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.Calls;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

import static com.norrovan.ma.yxy.qiater.Screen.hasRows;
import static com.norrovan.ma.yxy.qiater.Screen.rows;
import static com.norrovan.ma.yxy.qiater.Screen.shows;
import static com.norrovan.ma.yxy.qiater.Screen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city tab (tab 2 of the main screen): the user's city found by location, its group, its
 * chairmen and messages, and picking a city by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class CityTabTest {

	private StandInServer server;
	private Context app;

	@Before
	public void setUp() {
		server = AppHost.server();
		app = RuntimeEnvironment.getApplication();
		StaticInfo.loginUser = null;
		// Static, so a city chosen in an earlier test would otherwise still be selected.
		TCHMainFragment.cid = null;
		NewMainActivity.curretTabIndex = 0;
		System.clearProperty("amap.location");
	}

	@After
	public void tearDown() {
		// Cleared again here so that later test classes start without a location.
		System.clearProperty("amap.location");
		StaticInfo.loginUser = null;
	}

	private NewMainActivity openCityTab() {
		// The INDEX extra 2 selects the city tab. setup() takes the activity through create, start
		// and resume before returning it.
		return Robolectric.buildActivity(NewMainActivity.class,
				new Intent(app, NewMainActivity.class).putExtra("INDEX", 2)).setup().get();
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		AppHost.waitFor(condition);
	}

	/** Waits while the app's clock runs on, a second a step, for its own delayed checks. */
	private static void awaitWithClock(final Callable<Boolean> condition) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll runs the main looper through one more second of its clock. A check
				// posted with a 3-second delay therefore fires on about the third poll.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return condition.call();
			}
		});
	}

	@Test
	public void locationFindsTheCityAndJoinsItsGroup() throws Exception {
		Calls.signIn("13800000003", "qiater03");
		System.setProperty("amap.location", "广东省,深圳市,22.54,114.06");

		NewMainActivity main = openCityTab();
		await(shows(NewMainActivity.subtitleView, "(深圳)"));
		assertEquals("深圳群英会", ((TextView) main.findViewById(R.id.tv_tch_title)).getText().toString());
		// Joining shows up in two places: the server places u3 in c4, and the app keeps c4 as its
		// current city id.
		assertEquals("c4", server.cityOf("u3"));
		assertEquals("c4", Utils.getCurrentCityId(app));
	}

	@Test
	public void locatedCityWithoutAGroupIsRecordedAndTold() throws Exception {
		Calls.signIn("13800000003", "qiater03");
		System.setProperty("amap.location", "湖南省,长沙市,28.23,112.94");

		NewMainActivity main = openCityTab();
		await(shows((TextView) main.findViewById(R.id.tv_tch_tips), "没有找到您所在城市的群英会"));
		// Without a group for the located city, the server records the city name as unlocated and
		// gives the user no city.
		assertEquals(Arrays.asList("长沙市"), server.unlocatedCities());
		assertNull(server.cityOf("u3"));
	}

	@Test
	public void aTapOnTheCityTitlePicksACityByHand() throws Exception {
		Calls.signIn("13800000003", "qiater03");
		System.setProperty("amap.location", "广东省,深圳市,22.54,114.06");
		NewMainActivity main = openCityTab();
		await(shows(NewMainActivity.subtitleView, "(深圳)"));

		NewMainActivity.subtitleView.performClick();
		// The popup appears after the click has been handled, so the test waits until it is
		// showing before reading it.
		await(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return shown != null && shown.isShowing();
			}
		});
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// One list row per province, each row holding a grid of city cells. Both adapters are
		// asked for views directly with getView, so every cell is read even if it is not laid out
		// on screen.
		ListView provinces = (ListView) picker.getContentView().findViewById(android.R.id.list);
		List<String> shown = new ArrayList<String>();
		View shanghai = null;
		for (int i = 0; i < provinces.getAdapter().getCount(); i++) {
			View province = provinces.getAdapter().getView(i, null, provinces);
			GridView cities = (GridView) province.findViewById(R.id.grid);
			for (int j = 0; j < cities.getAdapter().getCount(); j++) {
				TextView cell = (TextView) cities.getAdapter().getView(j, null, cities).findViewById(R.id.city);
				shown.add(cell.getText().toString());
				if (cell.getText().toString().equals("上海")) {
					shanghai = cell;
				}
			}
		}
		// Every label in picker order. Its first entry, "全国", is a choice in its own right
		// alongside the cities.
		assertEquals(Arrays.asList("全国", "北京", "上海", "广州", "深圳"), shown);
		shanghai.performClick();

		// The picker closes on the tap itself, before the server has answered.
		assertTrue(!picker.isShowing());
		await(shows(NewMainActivity.subtitleView, "(上海)"));
		assertEquals("上海群英会", ((TextView) main.findViewById(R.id.tv_tch_title)).getText().toString());
	}

	/** A city's chairman may not move to another city's group: no relocation. */
	@Test
	public void aChairmanIsNotOfferedAnotherCity() throws Exception {
		Calls.signIn("13800000001", "qiater01");
		System.setProperty("amap.location", "广东省,深圳市,22.54,114.06");
		NewMainActivity main = openCityTab();
		// Although located in 深圳, u1 stays on c1, the city that u1 chairs, and the relocate button
		// is hidden for u1.
		await(shows(NewMainActivity.subtitleView, "(北京)"));
		assertEquals(View.GONE, main.findViewById(R.id.btn_relocation).getVisibility());

		((TCHMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).onRelocation();
		// onRelocation is called directly because its button is gone. The clock keeps running so
		// that any delayed check can post the toast.
		awaitWithClock(new Callable<Boolean>() {
			public Boolean call() {
				return "亲，您是会长不能加入其他群英会".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The refusal leaves the server's membership unchanged.
		assertEquals("c1", server.cityOf("u1"));
	}

	@Test
	public void membersSeeTheChairmenAndTheCitysMessages() throws Exception {
		Calls.signIn("13800000001", "qiater01");
		// u1 posts the city's message first, then u3 joins c1 through Calls, so this test needs no
		// location.
		Calls.post("#北京同城会# 周六下午三点国贸线下聚会");
		Calls.signIn("13800000003", "qiater03");
		Calls.joinCity("c1");

		final NewMainActivity main = openCityTab();
		final ListView list = (ListView) main.findViewById(android.R.id.list);
		await(hasRows(list));
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0), rows(list).get(0).contains("周六下午三点国贸线下聚会"));
		assertEquals("(北京)", NewMainActivity.subtitleView.getText().toString());

		// Expanding reveals the bottom panel with the group description and the horizontal list of
		// chairmen.
		main.findViewById(R.id.rl_expand).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bottom).getVisibility());
		assertEquals("北京财税人的线下聚会", ((TextView) main.findViewById(R.id.tv_desc)).getText().toString());
		HorizontalListView chairmen = (HorizontalListView) main.findViewById(R.id.hlv_chairman);
		assertEquals(1, chairmen.getAdapter().getCount());
		assertTrue(texts(chairmen.getAdapter().getView(0, null, chairmen)).contains("张明"));
	}

	@Test
	public void returningFromNetworkSettingsDuringARelocationRelocates() throws Exception {
		Calls.signIn("13800000003", "qiater03");
		System.setProperty("amap.location", "广东省,深圳市,22.54,114.06");
		ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class,
				new Intent(app, NewMainActivity.class).putExtra("INDEX", 2)).setup();
		NewMainActivity main = controller.get();
		await(shows(NewMainActivity.subtitleView, "(深圳)"));

		// Offline, the relocate button asks to open the network settings.
		System.clearProperty("amap.location");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so that it can be restored when the test comes back from
		// settings.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the app treats the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		main.findViewById(R.id.btn_relocation).performClick();
		// Runs the posted work that shows the offline dialog.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("您没有打开网络"));
		dialog.findViewById(R.id.right).performClick();
		// The right-hand dialog button starts the system settings screen. Robolectric records that
		// intent instead of opening the screen.
		assertEquals("android.settings.SETTINGS", shadowOf(main).getNextStartedActivity().getAction());

		// Back from the settings with the network on, somewhere else.
		controller.pause();
		shadowOf(connectivity).setActiveNetworkInfo(network);
		System.setProperty("amap.location", "北京市,北京市,39.90,116.40");
		controller.resume();
		awaitWithClock(shows(NewMainActivity.subtitleView, "(北京)"));
		assertEquals("c1", server.cityOf("u3"));
	}
}
