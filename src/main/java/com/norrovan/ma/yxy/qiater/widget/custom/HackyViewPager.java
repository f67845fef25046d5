/*
 * Each touch entry point checks the lock first, then hands off to ViewPager inside a try, so both
 * paths fail the same way.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager。
 * <ul>
 * <li>双指缩放图片时support ViewPager会抛出IllegalArgumentException(pointerIndex out of range)，这里吞掉；</li>
 * <li>锁定(setLocked(true))后不翻页，手势全部交给放大的图片拖动。</li>
 * </ul>
 */
public class HackyViewPager extends ViewPager {

	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
		isLocked = false;
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		isLocked = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			// Not intercepting leaves every event with the child, such as the zoomed image.
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// false marks the event as not consumed, and the pager stays on its current page.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isLocked) {
			// Declining the event means the pager does not start a page drag.
			return false;
		}
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
