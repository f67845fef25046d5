/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI: the handle the app shares to Weibo through
 * (WBShareUtils, which nothing in the app calls).
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

    /** Whether the installed Weibo client takes share requests. */
    boolean isWeiboAppSupportAPI();

    /** The API level of the installed Weibo client, -1 when there is none. */
    int getWeiboAppSupportAPI();

    /** Hands a request to the Weibo client; true when it took it. */
    boolean sendRequest(BaseRequest request);
}
