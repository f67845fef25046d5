/*
 * Stand-in for the Weibo SDK's WebpageObject: a web page link (actionUrl) in a Weibo post.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
