package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that scrolls a partner view to the same x whenever it scrolls, so a
 * table header and its body move together. Two of them can point at each other.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	/** 跟随滚动的控件 */
	private View mView;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置跟随本控件横向滚动的控件 */
	public void setScrollView(View view) {
		mView = view;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 位置已相同时不再滚动，互相关联的两个控件不会来回触发
		if (mView != null && mView.getScrollX() != l) {
			// Only x follows; the partner keeps its own vertical scroll. Its scrollTo fires its
			// own onScrollChanged, and the check above stops two linked views from echoing back.
			mView.scrollTo(l, mView.getScrollY());
		}
	}
}
