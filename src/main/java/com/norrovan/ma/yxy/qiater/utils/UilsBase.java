package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示与防连点
 */
public class UilsBase {

	private static long lastClickTime;

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMsg(Context context, int resId, Object... formatArgs) {
		showMsg(context, context.getString(resId, formatArgs));
	}

	public static void showMsgL(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 距上次点击不足半秒时为连点
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
