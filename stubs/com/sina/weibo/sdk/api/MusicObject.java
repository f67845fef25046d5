/*
 * Stand-in for the Weibo SDK's MusicObject: a music link in a Weibo post, with its data URLs and
 * length.
 */
package com.sina.weibo.sdk.api;

public class MusicObject extends BaseMediaObject {

    public String dataUrl;
    public String dataHdUrl;
    public int duration;
}
