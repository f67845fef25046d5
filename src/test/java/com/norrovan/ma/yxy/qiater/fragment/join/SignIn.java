package com.norrovan.ma.yxy.qiater.fragment.join;

import android.content.Intent;
import android.widget.EditText;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs in on the app's sign-in screen, which saves the login and the user's preferences. */
public final class SignIn {

	private SignIn() {
	}

	/** Returns the intent of the main screen the sign-in opens. */
	public static Intent throughTheApp(String mobile, String password) throws Exception {
		JoinActivity join = Robolectric.buildActivity(JoinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class).putExtra("switch",
						JoinActivity.LOGIN_VIEW)).setup().get();
		((EditText) join.findViewById(R.id.login_username)).setText(mobile);
		((EditText) join.findViewById(R.id.login_password)).setText(password);
		join.findViewById(R.id.button_signin).performClick();
		return AppHost.awaitStarted(NewMainActivity.class);
	}
}
