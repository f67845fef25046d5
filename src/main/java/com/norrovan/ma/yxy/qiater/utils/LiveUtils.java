/*
 * Manages one live-video banner view cached in Constants, and converts between schedule strings
 * and epoch milliseconds. getLiveView and getBlankView both write Constants.liveVideoImageView, so
 * whichever runs last decides which view later calls reuse. getLiveView also reads and updates
 * Constants.lastLiveTime and Constants.initLiveFlag. resetLiveConstants clears that shared state
 * so the next getLiveView builds a fresh view. The time checks parse a string with convertTime,
 * fall back to convertTime2, and treat a result of 0 as unparseable.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norrovan.ma.yxy.qiater.widget.custom.LiveVideoImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveUtils {
    /**
     * 获取直播视图
     *
     * @return
     */
    public static View getLiveView(Context context, Activity activity) {
        // An existing view is refreshed only when more than 30 minutes (1,800,000 ms) have passed
        // since lastLiveTime. If the last refresh was 600,000 ms ago, the view is returned
        // unchanged.
        long currentTime = System.currentTimeMillis();
        long too = currentTime - Constants.lastLiveTime;
        if (Constants.liveVideoImageView == null) {
            Constants.lastLiveTime = currentTime;
            Constants.liveVideoImageView = new LiveVideoImageView(context, activity, true);
        } else if (Constants.liveVideoImageView != null && too > CATEGORY_CACHE_SHORT_TIMEOUT) {
            Constants.liveVideoImageView.requestBanner();
            Constants.lastLiveTime = currentTime;
        }
        // Except on the first call after a reset, a view that still has no videos retries the
        // request on every call rather than waiting for the 30-minute window.
        if (!Constants.initLiveFlag && (Constants.liveVideoImageView.liveVideoDtos == null || Constants.liveVideoImageView.liveVideoDtos.size() == 0)) {
            Constants.liveVideoImageView.requestBanner();
        }
        // Clearing the flag means only the first call after resetLiveConstants skips the
        // empty-list retry above.
        if (Constants.initLiveFlag) {
            Constants.initLiveFlag = Constants.initLiveFlag ? false : true;
        }
        return Constants.liveVideoImageView;
    }

    /**
     * Replaces the shared view with one built with the false argument and calls deleteBanner on
     * it. Because the shared view is now non-null, later getLiveView calls reuse this one instead
     * of constructing a new view.
     */
    public static View getBlankView(Context context, Activity activity) {
        Constants.liveVideoImageView = new LiveVideoImageView(context, activity, false);
        Constants.liveVideoImageView.deleteBanner();
        return Constants.liveVideoImageView;
    }

    public static final int CATEGORY_CACHE_SHORT_TIMEOUT = 30 * 60 * 1000;

    public static final int LIVE_IS_STARTING = 30 * 60 * 1000;

    public static final boolean showBanner = false;

    /**
     * 重置 需要重置的静态变量
     */
    public static void resetLiveConstants() {
        // With the view and timestamp cleared, the next getLiveView constructs a new view. Setting
        // initLiveFlag true makes that call skip the empty-list retry.
        Constants.liveVideoImageView = null;

        Constants.lastLiveTime = 0;

        // The timer is purged and cancelled before the reference is dropped, so its scheduled
        // tasks stop running.
        if (Constants.timerLive != null) {
            Constants.timerLive.purge();
            Constants.timerLive.cancel();
        }
        Constants.timerLive = null;
        Constants.initLiveFlag = true;
    }

    public static long convertTime(final String sTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return convertTime(sTime, sdf);
    }

    public static long convertTime2(final String sTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        return convertTime(sTime, sdf);
    }

    /**
     * Returns 0 when the text does not match the pattern, and the callers below read 0 as a failed
     * parse.
     */
    public static long convertTime(final String sTime, SimpleDateFormat sdf) {
        Date dt;
        long time = 0;
        try {

            dt = sdf.parse(sTime);
            time = dt.getTime();
        } catch (ParseException e) {
            Utils.print(e);
        }

        return time;
    }

    /**
     * Formats milliseconds in the device's default time zone, as month/day/year followed by
     * hour:minute:second.
     */
    public static String convertTime(final long lTime) {
        SimpleDateFormat sdf;
        Date dt;
        sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        dt = new Date(lTime);
        String sTime = sdf.format(dt);
        return sTime;
    }

    /**
     * 直播是否在30分钟内开始(或已开始)
     *
     * @param sTime 开始时间
     * @return
     */
    public static boolean isLiveStarting(final String sTime) {
        // Also returns true when the start is already past, since too is then negative. A start 20
        // minutes away gives too = 1,200,000, which is inside the 1,800,000 window.
        long startTime = LiveUtils.convertTime(sTime);
        if (startTime == 0) {//第一种转换不行则用第二钟
            startTime = convertTime2(sTime);
        }
        try {
            long currentTime = System.currentTimeMillis();
            if (startTime != 0) {
                long too = startTime - currentTime;
                if (too <= LIVE_IS_STARTING) {//时间小于30分钟算正在直播
                    return true;
                }
            }
        } catch (Exception e) {
            Utils.print(e);
        }
        return false;
    }

    /**
     * 直播是否已过结束时间
     *
     * @param sTime
     */
    public static boolean isLiveTimeout(String sTime) {
        long endTime = 0;

        endTime = LiveUtils.convertTime(sTime);
        if (endTime == 0) {//第一种转换不行则用第二钟
            endTime = convertTime2(sTime);
        }
        try {
            long currentTime = System.currentTimeMillis();
            // An unparseable string yields false. So does an end time equal to the current
            // millisecond, because too must be strictly positive.
            if (endTime != 0) {
                long too = currentTime - endTime;
                if (too > 0) {//too > 0 表示直播已经过期
                    return true;
                }
            }

        } catch (Exception e) {
            Utils.print(e);
        }
        return false;
    }
}
