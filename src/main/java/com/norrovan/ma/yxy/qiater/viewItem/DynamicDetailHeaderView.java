/*
 * Header item for a detail screen that reuses DynamicItemView's layout and holder, overriding
 * setMaxLines with a no-op and hiding the view-more control.
 */
package com.norrovan.ma.yxy.qiater.viewItem;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description: 动态详情页面头部的itemView
 */
public class DynamicDetailHeaderView extends DynamicItemView {

	public DynamicDetailHeaderView(Context context) {
		super(context);
	}
	
	public DynamicDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DynamicDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setMaxLines() {
		
	}
	
	@Override
	public void displayViewMore() {
		// INVISIBLE rather than GONE keeps the control's space in the layout.
		viewHolder.dynamic_view_more.setVisibility(View.INVISIBLE);
	}

	/**
	 * 将回复区设置为详情页面模式
	 */
	public void setIsDetail(Activity activity) {
		// Does nothing until both the holder and its reply area exist, so call it after the view
		// has been built.
		if (viewHolder != null && viewHolder.reply_ui != null) {
			viewHolder.reply_ui.setIsDetail(true);
			viewHolder.reply_ui.setActivity(activity);
		}
	}

}
