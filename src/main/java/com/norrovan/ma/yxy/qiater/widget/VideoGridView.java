/*
 * A GridView that lays out all its rows at full height inside an outer scrolling row; only the
 * outer list scrolls.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 视频网格：嵌在列表行里时不滚动，高度撑开显示全部行
 */
public class VideoGridView extends GridView {

	public VideoGridView(Context context) {
		super(context);
	}

	public VideoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest MeasureSpec size lets GridView sum every row's height instead
		// of limiting itself to its parent.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
