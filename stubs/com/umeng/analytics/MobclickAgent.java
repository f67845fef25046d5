/*
 * Stand-in for Umeng analytics' MobclickAgent: accepts the app's statistics calls and does nothing
 * (no statistics are collected or sent).
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
