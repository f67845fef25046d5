/*
 * Stand-in for the Youku player SDK's ApiManager. No video plays here, so no quality can be
 * switched to: changeVideoQuality always answers 0 ("this quality is not supported").
 */
package com.youku.player;

import android.app.Activity;

public class ApiManager {

    private static ApiManager instance;

    private ApiManager() {
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    /** 0: the playing video (there is none) does not support this quality. */
    public int changeVideoQuality(VideoQuality quality, Activity activity) {
        return 0;
    }
}
