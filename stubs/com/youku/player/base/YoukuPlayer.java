/*
 * Stand-in for the Youku player SDK's YoukuPlayer. The Youku player is not rebuilt, so no video
 * can play here: playVideo accepts the id, plays nothing, and says so in its YoukuPlayerView.
 */
package com.youku.player.base;

import android.text.TextUtils;
import android.util.Log;

public class YoukuPlayer {

    private static final String TAG = "YoukuPlayer";

    private final YoukuPlayerView view;

    YoukuPlayer(YoukuPlayerView view) {
        this.view = view;
    }

    /** Asks for the Youku video vid: nothing plays, and the view tells the user. */
    public void playVideo(String vid) {
        Log.i(TAG, "playVideo(" + vid + "): the Youku player is not available, nothing plays");
        if (TextUtils.isEmpty(vid)) {
            view.showState("没有可播放的视频");
        } else {
            view.showState("无法播放该视频");
        }
    }
}
