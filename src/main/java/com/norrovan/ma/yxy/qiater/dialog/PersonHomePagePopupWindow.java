/*
 * A full-screen popup menu that inflates its layout, animates it in and shows itself at the bottom
 * of the given parent as soon as it is constructed. The caller's listener handles the notice
 * button, and the cancel button only dismisses the window.
 */
package com.norrovan.ma.yxy.qiater.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

/**
 * 
 * 自定义PopupWindow
 * 
 */
public class PersonHomePagePopupWindow extends PopupWindow {
	private View mMenuView;
	private TextView btn_cancel, btn_notice;

	public PersonHomePagePopupWindow(Context mContext, View parent,
			View.OnClickListener itemsOnClick) {
		super(mContext);

		View view = View.inflate(mContext, R.layout.item_popupwindows_person,
				null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.fade_ins));
		RelativeLayout ll_popup = (RelativeLayout) view
				.findViewById(R.id.notice_menu);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in_2));

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background, together with focusable and outside-touchable, lets touches
		// outside the content and the back key close the popup on older platform versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		// 显示窗口
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

		// The buttons are looked up after showAtLocation, so the window is already on screen when
		// their listeners are attached.
		btn_notice = (TextView) view.findViewById(R.id.btn_notice);
		btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		// 设置按钮监听
		btn_notice.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}
