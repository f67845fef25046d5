/*
 * Stand-in for the Weibo SDK's IWeiboHandler: holds the interface that receives the Weibo
 * client's answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
