package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * One column of the two-level category list: the first-level list on the left and the
 * second-level list on the right are each a DoubleClassListView. The row highlight comes from
 * the adapters' selected position, so the list's own pressed selector is cleared.
 */
public class DoubleClassListView extends ListView {

	public DoubleClassListView(Context context) {
		super(context);
		init();
	}

	public DoubleClassListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DoubleClassListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The transparent selector hides the list's own press and focus highlight.
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The transparent cache hint stops rows from showing a solid colour behind them while
		// scrolling.
		setCacheColorHint(Color.TRANSPARENT);
		setVerticalScrollBarEnabled(false);
	}
}
