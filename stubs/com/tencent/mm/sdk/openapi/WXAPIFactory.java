/*
 * Stand-in for the WeChat SDK's WXAPIFactory. WeChat is not on this device: the handle it gives
 * says WeChat is not installed, supports no API level, and refuses every registration and
 * request (registerApp and sendReq answer false). Nothing is ever sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * Ignores both arguments, unlike the WeChat SDK, which keeps them.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi();
    }

    /** The handle of a device without WeChat. */
    private static class NoWeChatApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
