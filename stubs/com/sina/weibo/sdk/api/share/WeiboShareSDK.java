/*
 * Stand-in for the Weibo SDK's WeiboShareSDK. The Weibo client is not on this device: the handle
 * it gives says Weibo is not installed, takes no API requests, and refuses every request
 * (sendRequest answers false). Nothing is ever sent.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NoWeiboApi();
    }

    /** The handle of a device without the Weibo client. */
    private static class NoWeiboApi implements IWeiboShareAPI {

        @Override
        public boolean isWeiboAppInstalled() {
            return false;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return false;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean sendRequest(BaseRequest request) {
            return false;
        }
    }
}
