/*
 * Shares a single BannerImageView through static fields in Constants, together with lastTime,
 * timer and initFlag. getBannerView creates the view on first use, re-requests after an hour, and
 * after the first call also re-requests whenever it has no data. getBlankView swaps in a new view
 * whose banner is deleted. resetBannerConstants clears all of this state, so the next
 * getBannerView starts over as on first launch.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norrovan.ma.yxy.qiater.widget.custom.BannerImageView;

/**
 * 横幅通用类
 */
public class BannerUtils {
	public static final boolean showBanner = false;
	// 横幅重新请求的间隔,1小时
	public final static int CATEGORY_CACHE_SHORT_TIMEOUT = 60 * 60 * 1000;

	/**
	 * banner 页面的显示
	 * 
	 * @param context
	 */
	public static View getBannerView(Context context, Activity activity) {
		long currentTime = System.currentTimeMillis();
		// Milliseconds since the last create or refresh; with lastTime 0 after a reset this is
		// simply the current time.
		long expiredTime = currentTime - Constants.lastTime;
		if (Constants.bannerImageView == null) {
			Constants.lastTime = currentTime;
			Constants.bannerImageView = new BannerImageView(context, activity, false);
		} else if (Constants.bannerImageView != null
				&& expiredTime > CATEGORY_CACHE_SHORT_TIMEOUT) {
			Constants.bannerImageView.requestBanner();
			Constants.lastTime = currentTime;
		}
		// 横幅没有数据,切换几页tab再切换回来,只用走一次请求
		if (!Constants.initFlag) {
			if (Constants.bannerImageView.bannerDtos == null
					|| Constants.bannerImageView.bannerDtos.size() == 0) {
				Constants.bannerImageView.requestBanner();
			}
		}
		// 第一次进入app的时候为true, 进入后为false
		if (Constants.initFlag) {
			// Reached only while initFlag is true, so this always sets it to false.
			Constants.initFlag = !Constants.initFlag ? true : false;
		}

		return Constants.bannerImageView;
	}

	/**
	 * 切换到聊天,搜索框,粉丝关注
	 * 
	 * @param context
	 */
	public static View getBlankView(Context context, Activity activity) {
		// Replaces the shared view; a later getBannerView then sees a non-null view and refreshes
		// it only after the timeout or when it has no data.
		Constants.bannerImageView = new BannerImageView(context, activity, false);
		Constants.bannerImageView.deleteBanner();
		return Constants.bannerImageView;
	}

	/**
	 * 对于一些横幅显示问题,需要重置
	 */

	public static void resetBannerConstants() {
		Constants.bannerImageView = null;
		Constants.lastTime = 0;
		if (Constants.timer != null) {
			// Drops cancelled tasks and then stops the timer before the field is cleared.
			Constants.timer.purge();
			Constants.timer.cancel();
		}
		Constants.timer = null;
		Constants.initFlag = true;
	}

}
