/*
 * ViewPager whose interception of child touches can be switched off. It also turns an
 * IllegalArgumentException thrown by the pager's touch handling into "not handled". With
 * interception off, it never takes a gesture from a child, but touches that reach it directly
 * still turn pages.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以暂停拦截触摸的ViewPager：setTouchIntercept(false)后不再从子View手里抢横向滑动，
 * 页面里的图片ViewPager等可以自己左右滑；没有子View接手的触摸仍由它自己翻页。
 */
public class TouchInterceptViewPager extends ViewPager {

	/** 是否拦截子View的触摸，默认拦截 */
	private boolean touchIntercept = true;

	public TouchInterceptViewPager(Context context) {
		super(context);
	}

	public TouchInterceptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param touchIntercept false 不再拦截子View的触摸
	 */
	public void setTouchIntercept(boolean touchIntercept) {
		this.touchIntercept = touchIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchIntercept) {
			// With interception off, children keep every gesture, including horizontal swipes the
			// pager would otherwise claim.
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// 多指触摸时support ViewPager偶尔找不到pointer
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The event is reported as unhandled rather than letting the exception propagate.
			return false;
		}
	}
}
