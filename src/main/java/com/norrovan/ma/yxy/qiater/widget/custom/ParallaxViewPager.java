/*
 * Makes the pager's background scroll slower than its pages. Before the children are drawn, the
 * background's bounds are stretched to cover every page plus a fraction and shifted left by 0.3 of
 * the scroll distance.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 翻页时背景以较慢速度移动的ViewPager
 */
public class ParallaxViewPager extends ViewPager {

	/** 背景移动速度与页面移动速度之比 */
	private static final float PARALLAX = 0.3f;

	public ParallaxViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (getBackground() != null && getWidth() > 0) {
			int pages = getAdapter() == null ? 1 : Math.max(1, getAdapter().getCount());
			int scroll = getScrollX();
			// 背景随滚动多移出的距离，最多到最后一页
			int shift = (int) (scroll * (1 - PARALLAX));
			// Worked example: width 1000, 3 pages and scrollX 1000 give shift 700, so left is -300
			// and right is -300 + 1000 + 600 = 1300. That makes the background 1600 wide, moved
			// 300 while the pages moved 1000.
			getBackground().setBounds(shift - scroll, 0, shift - scroll + getWidth() + (int) ((pages - 1) * getWidth() * PARALLAX), getHeight());
		}
		super.dispatchDraw(canvas);
	}
}
