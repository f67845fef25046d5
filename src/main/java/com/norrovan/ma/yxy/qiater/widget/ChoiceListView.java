/*
 * A ListView that reports every setItemChecked call to an optional listener, with the position and
 * the new state. Calls that leave the state unchanged are reported too.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChoiceListView extends ListView {

	/**
	 * May be null; then setItemChecked only updates the list.
	 */
	private OnCheckedChangeListener checkedChangeListener;

	public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}

	public ChoiceListView(Context context) {
		super(context);
		init(context);
	}

	public ChoiceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChoiceListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

	}

	@Override
	public void setItemChecked(int position, boolean value) {
		// Super runs first, so the listener sees the list's checked state already updated.
		super.setItemChecked(position, value); // 这一句很重要
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChange(position, value);
		}
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChange(int position, boolean isChecked);
	}

}
