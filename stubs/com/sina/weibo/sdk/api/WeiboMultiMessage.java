/*
 * Stand-in for the Weibo SDK's WeiboMultiMessage: a post with text, a picture and one media link.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
