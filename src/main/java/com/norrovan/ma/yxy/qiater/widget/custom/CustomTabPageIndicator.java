package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.TabPageIndicator;

/**
 * TabPageIndicator whose tab titles can be changed in place (for example to add an item count)
 * without rebuilding the tabs from the adapter.
 */
public class CustomTabPageIndicator extends TabPageIndicator {

	public CustomTabPageIndicator(Context context) {
		super(context);
	}

	public CustomTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 修改某个tab的标题；位置超出tab数时不做任何事
	 *
	 * @param position tab位置
	 * @param title    新标题
	 */
	public void modifyTitle(int position, CharSequence title) {
		// TabPageIndicator的唯一子控件是放tab的布局，每个tab是一个TextView
		if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
			// Nothing is laid out yet, so there is no tab to rename.
			return;
		}
		ViewGroup tabLayout = (ViewGroup) getChildAt(0);
		// Negative positions and positions past the last tab are ignored.
		if (position < 0 || position >= tabLayout.getChildCount()) {
			return;
		}
		View tab = tabLayout.getChildAt(position);
		// Only a TextView tab takes the title; any other view is left as it is.
		if (tab instanceof TextView) {
			((TextView) tab).setText(title);
		}
	}
}
