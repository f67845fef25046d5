/*
 * Stand-in for the XG push SDK's XGPushBaseReceiver: the receiver base whose callbacks a push
 * receiver fills in. There is no push service here, so nothing ever calls them on its own:
 * broadcasts that reach the receiver are ignored. A caller (a test, say) may call a callback
 * directly, e.g. onTextMessage with a new XGPushTextMessage.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    /** No push service sends anything here, so a broadcast carries nothing to hand on. */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onRegisterResult(Context context, int errorCode,
            XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    /** A message pushed to the app (not shown as a notification). */
    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
