/*
 * Stand-in for loopj's WebImage: an image given by its URL (http, https or file), downloaded and
 * decoded when asked for. getBitmap blocks, so call it off the main thread.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class WebImage {

    private static final String TAG = "WebImage";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    private final String url;

    public WebImage(String url) {
        this.url = url;
    }

    /** Downloads and decodes the image; null when the URL is empty or the image can't be had. */
    public Bitmap getBitmap(Context context) {
        if (url == null || url.length() == 0) {
            return null;
        }
        InputStream input = null;
        try {
            // Fetches anew on every call, unlike loopj's WebImage, which keeps fetched images in a
            // memory and disk cache.
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.w(TAG, url + " answered HTTP " + code);
                    return null;
                }
            }
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.w(TAG, "could not load " + url + ": " + e);
            return null;
        } catch (RuntimeException e) {
            Log.w(TAG, "could not load " + url + ": " + e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
