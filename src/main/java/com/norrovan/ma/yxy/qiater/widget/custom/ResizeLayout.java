/*
 * Reports each size change of this RelativeLayout to at most one listener, after the superclass
 * has handled it. A screen can compare h with oldh to see the window shrink or grow.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时通知监听的RelativeLayout。窗口为adjustResize时，高度变小即软键盘弹出，变大即收起。
 */
public class ResizeLayout extends RelativeLayout {

	/** 尺寸变化回调 */
	public interface OnResizeListener {
		public void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept: a later call replaces it, and null stops the callbacks.
	 */
	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
