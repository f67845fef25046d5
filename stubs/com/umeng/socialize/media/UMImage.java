/*
 * Stand-in for Umeng social's UMImage: an image to share, given by URL. Nothing is shared, so it
 * keeps nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
