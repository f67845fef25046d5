/*
 * Stand-in for the WeChat SDK's WXMediaMessage: a shared message with its title, description,
 * thumbnail bytes and one media object (a web page or an image).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a message can carry. */
    public interface IMediaObject {
    }
}
