package com.norrovan.ma.yxy.qiater;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What a screen shows, read the way the user reads it. */
public final class Screen {

	private Screen() {
	}

	/** Every text shown in a view and its children, a line each. */
	public static String texts(View view) {
		StringBuilder s = new StringBuilder();
		if (view instanceof TextView) {
			s.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				s.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** The texts of a list's rows (between its headers and footers), as its adapter draws them. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		if (list.getAdapter() == null) {
			return rows;
		}
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** True once the view is on screen showing text that begins so. */
	public static Callable<Boolean> shows(final TextView view, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.isShown() && view.getText().toString().startsWith(text);
			}
		};
	}

	/** True once the list has rows. */
	public static Callable<Boolean> hasRows(final ListView list) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() > 0;
			}
		};
	}

	/** The text views on screen whose text contains the given text. */
	public static List<TextView> shown(Activity activity, String text) {
		return shown(activity.getWindow().getDecorView(), text);
	}

	/** The text views shown under the view whose text contains the given text, in layout order. */
	public static List<TextView> shown(View root, String text) {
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

	/** The first text view shown under root whose text contains that text, or null. */
	public static TextView textView(View root, String text) {
		List<TextView> found = shown(root, text);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first text view shown under root whose text is that text (a button label), or null. */
	public static TextView labelled(View root, String text) {
		for (TextView view : shown(root, text)) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		return null;
	}

	/** Waits until a text view on screen contains the text, and returns the first. */
	public static TextView awaitShown(final Activity activity, final String text) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shown(activity, text).isEmpty();
			}
		});
		return shown(activity, text).get(0);
	}

	/** Taps the list row that holds the view, as a finger on it would. */
	public static void tapRow(View view) {
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		AbsListView list = (AbsListView) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	/** The view with that id in any window the app shows now (activities, dialogs, popups), or null. */
	public static View inWindows(int id) {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			View found = views.get(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
