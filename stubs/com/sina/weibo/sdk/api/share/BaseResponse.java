/*
 * Stand-in for the Weibo SDK's BaseResponse: the Weibo client's answer to a request.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public String transaction;
    public int errCode;
    public String errMsg;
}
