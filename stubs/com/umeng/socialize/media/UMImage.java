/*
 * Stand-in for Umeng social's UMImage: an image to share, given by URL. It keeps the URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
