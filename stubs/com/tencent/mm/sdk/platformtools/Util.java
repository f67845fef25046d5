/*
 * Stand-in for the WeChat SDK's Util: turns a bitmap into PNG bytes (the thumbnail format of a
 * shared message).
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    private Util() {
    }

    /** The bitmap as PNG bytes; recycles it afterwards when needRecycle is true. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
