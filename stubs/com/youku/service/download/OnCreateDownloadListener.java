/*
 * Stand-in for the Youku SDK's OnCreateDownloadListener: told when asking for a download is done.
 */
package com.youku.service.download;

public interface OnCreateDownloadListener {

    /** isNeedRefresh: whether a download was added, so download lists should be refreshed. */
    void onfinish(boolean isNeedRefresh);
}
