package com.norrovan.ma.yxy.qiater.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AppHost;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests of these screens do alike: sign in through the sign-in screen, and read what is shown. */
final class Screens {

	private Screens() {
	}

	/** Signs in through the sign-in screen and opens the main screen that it starts. */
	static NewMainActivity signIn(String mobile, String password) throws Exception {
		JoinActivity join = Robolectric.buildActivity(JoinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class)
						.putExtra("switch", JoinActivity.LOGIN_VIEW)).setup().get();
		((EditText) join.findViewById(R.id.login_username)).setText(mobile);
		((EditText) join.findViewById(R.id.login_password)).setText(password);
		join.findViewById(R.id.button_signin).performClick();
		return Robolectric.buildActivity(NewMainActivity.class, AppHost.awaitStarted(NewMainActivity.class))
				.setup().get();
	}

	/** The text views on screen whose text contains the given text. */
	static List<TextView> shown(Activity activity, String text) {
		return shown(activity.getWindow().getDecorView(), text);
	}

	/** The text views shown under the view whose text contains the given text. */
	static List<TextView> shown(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, text, found);
		return found;
	}

	private static void collect(View view, String text, List<TextView> found) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}

	/** Taps the list row that holds the view, as a finger on it would. */
	static void tapRow(View view) {
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		AbsListView list = (AbsListView) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	/** Waits until a text view on screen contains the text, and returns the first. */
	static TextView awaitShown(final Activity activity, final String text) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shown(activity, text).isEmpty();
			}
		});
		return shown(activity, text).get(0);
	}
}
