package com.norrovan.ma.yxy.qiater.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way a user reaches the me tab: sign in on the sign-in screen, land on the main screen, tap
 * its fourth tab.
 */
public final class MeTab {

	private MeTab() {
	}

	/** Resets what the app keeps in statics between tests. */
	public static void reset() {
		StaticInfo.loginUser = null;
		NewMainActivity.curretTabIndex = 0;
	}

	/** Signs in through the sign-in screen and opens the me tab of the main screen it starts. */
	public static NewMainActivity signInAndOpen(String mobile, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		JoinActivity join = Robolectric.buildActivity(JoinActivity.class,
				new Intent(app, JoinActivity.class).putExtra("switch", JoinActivity.LOGIN_VIEW)).setup().get();
		((EditText) join.findViewById(R.id.login_username)).setText(mobile);
		((EditText) join.findViewById(R.id.login_password)).setText(password);
		join.findViewById(R.id.button_signin).performClick();
		Intent started = AppHost.awaitStarted(NewMainActivity.class);
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, started).setup().get();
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
