/*
 * Builds and shows the whole popup in its constructor, so a caller only constructs it. The
 * constructor inflates the menu, starts a fade on the full view and a slide-in on the button
 * panel, and wires the buttons. It then makes the window full screen and focusable and shows it at
 * the bottom of parent.
 */
package com.norrovan.ma.yxy.qiater.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norrovan.ma.yxy.qiater.R;

/**
 * 动态列表的发图菜单：拍照、从相册选择、取消。构造时即在parent底部全屏弹出；
 * 三个按钮都交给调用方的监听（按按钮id决定打开相机还是相册），由调用方关闭窗口。
 * 点菜单以外的地方或返回键关闭。
 */
public class HomePopupWindow extends PopupWindow {

	private View mMenuView;
	private LinearLayout ll_popup;
	private Button btn_camera, btn_photo, btn_cancel;

	public HomePopupWindow(Context mContext, View parent, View.OnClickListener itemsOnClick) {
		super(mContext);

		mMenuView = View.inflate(mContext, R.layout.item_popupwindows, null);
		mMenuView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		ll_popup = (LinearLayout) mMenuView.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

		btn_camera = (Button) mMenuView.findViewById(R.id.item_popupwindows_camera);
		btn_photo = (Button) mMenuView.findViewById(R.id.item_popupwindows_Photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.item_popupwindows_cancel);
		// The caller's listener goes on the camera and album buttons as given. If it is null,
		// those two buttons do nothing.
		btn_camera.setOnClickListener(itemsOnClick);
		btn_photo.setOnClickListener(itemsOnClick);
		// Without a caller listener, the cancel button still closes the window by itself.
		if (itemsOnClick != null) {
			btn_cancel.setOnClickListener(itemsOnClick);
		} else {
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		// Full screen so the area above the panel can receive the dismiss taps handled below.
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 背景不为空时，点外面和返回键才能关闭窗口
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(mMenuView);

		// 窗口是全屏的，点到菜单上方的半透明区域也关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getY is relative to the full-screen menu view, so a y above the panel's top edge
				// means the dimmed area. For example, with the panel top at 1200, a release at
				// y=400 closes the window and one at y=1300 does not.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < ll_popup.getTop()) {
					dismiss();
				}
				// Returning true claims the gesture from its DOWN event, which is what lets the
				// ACTION_UP reach this listener.
				return true;
			}
		});

		// 显示窗口；调用方的界面里没有锚点时挂在整个窗口上
		if (parent == null && mContext instanceof Activity) {
			// Anchors to the activity's decor view when no parent was given.
			parent = ((Activity) mContext).getWindow().getDecorView();
		}
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
