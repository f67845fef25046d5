package com.norrovan.ma.yxy.qiater.fragment;

import android.widget.GridView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way a user reaches the me tab: on the main screen the sign-in opens (Session.signInAndOpen),
 * tap its fourth tab.
 */
public final class MeTab {

	private MeTab() {
	}

	/** Resets what the app keeps in statics between tests. */
	public static void reset() {
		StaticInfo.loginUser = null;
		NewMainActivity.curretTabIndex = 0;
	}

	/** Taps the me tab of the main screen and returns the main screen. */
	public static NewMainActivity open(NewMainActivity main) {
		GridView tabs = (GridView) main.findViewById(R.id.gv_tab_bottom);
		tabs.performItemClick(tabs.getChildAt(3), 3, 3);
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Drops the activities started so far, so that the next one started is the one looked for. */
	public static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drain
		}
	}
}
