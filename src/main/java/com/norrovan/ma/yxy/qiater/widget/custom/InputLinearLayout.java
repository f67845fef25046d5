package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Reports keyboard show and hide by comparing the offered height with the last measured height.
 */
public class InputLinearLayout extends LinearLayout {
	
	private OnKeyBoardShowListener keyBoardListener;
	
	public InputLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InputLinearLayout(Context context) {
		super(context);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is only compared when a listener is set, so without one this behaves as a
		// plain LinearLayout.
		if (keyBoardListener != null) {
			int newSpec = MeasureSpec.getSize(heightMeasureSpec);
			int oldSpec = getMeasuredHeight();
			// Must run before super.onMeasure, because getMeasuredHeight still holds the previous
			// pass's height. Example: 1200 before and 700 now counts as shown. Equal heights
			// report nothing.
			if (oldSpec > newSpec) {
				keyBoardListener.onShown();
			} else if (oldSpec < newSpec) {
				keyBoardListener.onHidden();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setKeyBoardListener(OnKeyBoardShowListener keyBoardListener) {
		this.keyBoardListener = keyBoardListener;
	}
	
	public interface OnKeyBoardShowListener {
		void onShown();
		
		void onHidden();
	}
}
