package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push SDK's XGPushManager: there is no push service here, so registration
 * is accepted and nothing is ever delivered.
 */
public class XGPushManager {

	public static void registerPush(Context context) {
	}
}
