/*
 * Stand-in for the Weibo SDK's TextObject: the text of a Weibo post.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    public String text;
}
