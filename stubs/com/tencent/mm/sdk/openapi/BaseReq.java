/*
 * Stand-in for the WeChat SDK's BaseReq: what every request to WeChat carries.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    /** The caller's id for this request, handed back with WeChat's answer. */
    public String transaction;
}
