/*
 * Stand-in for loopj's SmartImageView: an ImageView that loads an image from a URL on a
 * background thread and shows it when it arrives. A newer request replaces an older one still
 * loading (its image is then not shown); an image that can't be had leaves the view as it was.
 */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SmartImageView extends ImageView {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "SmartImageView");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Counts requests; only the answer to the latest one is shown. */
    private int request;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImage(new WebImage(url));
    }

    /** Loads image on a background thread and shows it once it has arrived. */
    public void setImage(final WebImage image) {
        final int thisRequest = ++request;
        final Context context = getContext().getApplicationContext() != null
                ? getContext().getApplicationContext() : getContext();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = image.getBitmap(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (thisRequest != request) {
                            return;
                        }
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
