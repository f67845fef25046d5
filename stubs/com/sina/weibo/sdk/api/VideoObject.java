/*
 * Stand-in for the Weibo SDK's VideoObject: a video link in a Weibo post, with its data URLs and
 * length.
 */
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
