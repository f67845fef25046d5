/*
 * Stand-in for the Weibo SDK's WeiboMessage: a post with a single object (text, picture or link).
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public BaseMediaObject mediaObject;
}
