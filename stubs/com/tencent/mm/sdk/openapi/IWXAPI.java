/*
 * Stand-in for the WeChat SDK's IWXAPI: the handle the app shares through. See WXAPIFactory for
 * the only implementation, which answers as a device without WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    /** Registers the app's WeChat key; true when WeChat took it. */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level the installed WeChat supports, 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands a request to WeChat; true when WeChat took it. */
    boolean sendReq(BaseReq req);
}
