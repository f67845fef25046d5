/*
 * Stand-in for the WeChat SDK's BackwardSupportUtil: its BitmapFactory decodes a stream with the
 * platform decoder.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.InputStream;

public class BackwardSupportUtil {

    private BackwardSupportUtil() {
    }

    public static class BitmapFactory {

        private BitmapFactory() {
        }

        /** The decoded image, or null when the stream holds none. */
        public static Bitmap decodeStream(InputStream stream) {
            return android.graphics.BitmapFactory.decodeStream(stream);
        }
    }
}
