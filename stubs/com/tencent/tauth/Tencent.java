/*
 * Stand-in for the QQ SDK's Tencent. QQ is not on this device, so every share is refused: the
 * caller's listener gets onError with ERROR_NOT_INSTALLED, posted to the main thread after the
 * call returns (as QQ's answer would come). Nothing is shared and onComplete is never called.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    /** Error code given when a share needs the QQ client, which is not installed. */
    public static final int ERROR_NOT_INSTALLED = -1;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Share to a QQ friend: refused, QQ is not installed. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        refuse(listener, "shareToQQ");
    }

    /** Share to Qzone: refused, QQ is not installed. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        refuse(listener, "shareToQzone");
    }

    private static void refuse(final IUiListener listener, final String call) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "没有安装QQ",
                        call + ": the QQ client is not installed"));
            }
        });
    }
}
