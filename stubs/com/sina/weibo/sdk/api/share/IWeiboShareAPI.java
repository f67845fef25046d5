/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI: the handle the app shares to Weibo through. See
 * WeiboShareSDK for the only implementation, which answers as a device without the Weibo client.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    /** Whether the installed Weibo client takes share requests. */
    boolean isWeiboAppSupportAPI();

    /** The API level of the installed Weibo client, -1 when there is none. */
    int getWeiboAppSupportAPI();

    /** Hands a request to the Weibo client; true when it took it. */
    boolean sendRequest(BaseRequest request);
}
