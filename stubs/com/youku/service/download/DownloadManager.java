/*
 * Stand-in for the Youku SDK's DownloadManager. Youku's download service is not rebuilt, so every
 * download is refused: createDownload adds nothing and tells the listener there is nothing new
 * (onfinish(false)).
 */
package com.youku.service.download;

import android.util.Log;

public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static DownloadManager instance;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Refuses to download video vid; the listener hears that nothing was added. */
    public void createDownload(String vid, String title, OnCreateDownloadListener listener) {
        Log.i(TAG, "createDownload(" + vid + ", " + title + "): downloads are not available");
        if (listener != null) {
            listener.onfinish(false);
        }
    }
}
