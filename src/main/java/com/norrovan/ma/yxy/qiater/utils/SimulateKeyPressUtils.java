/*
 * Synthesizes one key press for whichever view currently has focus. onKeyDown moves to the main
 * thread if needed, press finds the focused view through the app's activity list, and then sends
 * it a down event followed by an up event.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.norrovan.ma.yxy.qiater.BaseApplication;

import java.util.List;

/**
 * 模拟按键：把一次按下并抬起的按键发给当前界面有焦点的控件(如表情面板的删除键发KEYCODE_DEL给输入框)
 */
public class SimulateKeyPressUtils {

	/**
	 * 向最上层界面的焦点控件发送keyCode的按下和抬起；没有焦点控件时不做任何事
	 */
	public static void onKeyDown(final int keyCode) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			press(keyCode);
		} else {
			// Views must be handled on the main thread, so calls from any other thread are posted
			// to the main looper and run later.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					press(keyCode);
				}
			});
		}
	}

	private static void press(int keyCode) {
		View target = focusedView();
		if (target == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		// The up event reuses the down time, so the pair forms a single press.
		target.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
	}

	/**
	 * 从最后打开的界面往前找，第一个有焦点控件的界面的焦点控件
	 */
	private static View focusedView() {
		List<Activity> activities = BaseApplication.getAllActivities();
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity == null || activity.isFinishing()) {
				continue;
			}
			View focus = activity.getCurrentFocus();
			if (focus != null) {
				return focus;
			}
		}
		return null;
	}
}
