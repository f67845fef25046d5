/*
 * Shows short and long toasts, using the application context when the caller passes none, and
 * rate-limits clicks through one shared timestamp.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.BaseApplication;

/**
 * 提示与防连点
 */
public class UilsBase {

	private static long lastClickTime;

	public static void showMsg(Context context, String msg) {
		Toast.makeText(orApp(context), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsg(Context context, int resId, Object... formatArgs) {
		showMsg(context, orApp(context).getString(resId, formatArgs));
	}

	public static void showMsgL(Context context, String msg) {
		Toast.makeText(orApp(context), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 调用方给的Context可能为空（如只在带参构造里赋值、却用无参构造建的页面），这时用应用的Context
	 */
	private static Context orApp(Context context) {
		return context != null ? context : BaseApplication.mApplication;
	}

	/**
	 * 距上次点击不足半秒时为连点
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Every call stores its time, even a rejected one. Taps at 0, 300 and 700 ms return false,
		// true, true, because each is measured from the tap before it.
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
