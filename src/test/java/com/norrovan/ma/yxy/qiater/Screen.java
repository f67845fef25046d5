package com.norrovan.ma.yxy.qiater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
}
