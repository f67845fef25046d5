/*
 * Stand-in for the WeChat SDK's SendMessageToWX: holds the request that shares a message.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    private SendMessageToWX() {
    }

    /** Shares message to a chat (scene 0) or to the timeline (scene 1). */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}
