/*
 * Tests the my-details screen opened from the me tab's homepage row: SettingMeActivity is built
 * from the intent that click started and its title checked. Its four rows are then clicked in
 * order and each started intent's target class compared with the class at the same index. The
 * homepage intent must carry the signed-in user's id, u1 for the first test user, in its USERID
 * extra.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.Session;
import com.norrovan.ma.yxy.qiater.activity.MyFavorActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.NewPersonalHomepageActivity;
import com.norrovan.ma.yxy.qiater.activity.NoticeActivity;
import com.norrovan.ma.yxy.qiater.activity.Password4ChangeActivity;
import com.norrovan.ma.yxy.qiater.activity.SettingMeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My details (SettingMeFragment in SettingMeActivity), opened from the me tab's homepage row.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMeFragmentTest {

	@Before
	public void setUp() {
		AppHost.server();
		MeTab.reset();
	}

	@Test
	public void eachRowOpensItsScreenForTheSignedInUser() throws Exception {
		NewMainActivity main = MeTab.open(Session.signInAndOpen("13800000001", "qiater01").get());
		// Empties the started-activity queue so the next intent read is the one the homepage row
		// starts.
		MeTab.forgetStarted();
		main.findViewById(R.id.my_homepage).performClick();
		Activity me = Robolectric.buildActivity(SettingMeActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("关于我的", ((TextView) me.findViewById(R.id.title_center)).getText().toString());

		int[] rows = { R.id.my_homepage, R.id.my_favor, R.id.my_notice, R.id.change_psd };
		Class<?>[] screens = { NewPersonalHomepageActivity.class, MyFavorActivity.class, NoticeActivity.class,
				Password4ChangeActivity.class };
		Intent[] started = new Intent[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// Each click's intent is read right after it, so started[i] lines up with rows[i].
			me.findViewById(rows[i]).performClick();
			started[i] = shadowOf(me).getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		// started[0] is the homepage row's intent, which carries the user id.
		assertEquals("u1", started[0].getStringExtra("USERID"));
	}
}
