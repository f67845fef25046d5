/*
 * Stand-in for the Weibo SDK's ImageObject: the picture of a Weibo post, kept as PNG bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;

    /** Keeps the picture as PNG bytes; null clears it. */
    public void setImageObject(Bitmap bitmap) {
        imageData = toBytes(bitmap);
    }
}
