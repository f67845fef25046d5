/*
 * Stand-in for the Weibo SDK's BaseRequest: what every request to the Weibo client carries.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    /** The caller's id for this request, handed back in the BaseResponse. */
    public String transaction;
}
