/*
 * Stand-in for Umeng social's UMSocialService. The service is not rebuilt: it keeps the share
 * content and image it is given, and every share is refused, as on a device with no signed-in
 * account: directShare records what it was handed (lastRefused) and reports a failure code (never
 * 200, success) to the listener.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** Status code reported for a refused share; 200 would mean success. */
    private static final int SHARE_REFUSED = -1;

    private final SocializeConfig config = new SocializeConfig();
    private final SocializeEntity entity = new SocializeEntity();
    private String shareContent;
    private UMImage shareImage;

    /** What a refused directShare was handed. */
    public static class Refused {
        public final SHARE_MEDIA platform;
        public final String content;
        public final UMImage image;

        Refused(SHARE_MEDIA platform, String content, UMImage image) {
            this.platform = platform;
            this.content = content;
            this.image = image;
        }
    }

    /** The last share refused by any instance, or null. */
    public static volatile Refused lastRefused;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareImage(UMImage image) {
        shareImage = image;
    }

    /** Refuses the share at once: onComplete gets the failure code; onStart is not called. */
    public void directShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        lastRefused = new Refused(platform, shareContent, shareImage);
        if (listener != null) {
            listener.onComplete(platform, SHARE_REFUSED, entity);
        }
    }
}
