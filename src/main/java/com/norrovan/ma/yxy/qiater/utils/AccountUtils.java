/*
 * Builds the signed embsig value for Youku's embedded player from a video id, the current second
 * and the app's client id and secret.
 */
package com.norrovan.ma.yxy.qiater.utils;

/**
 * 第三方账号相关的签名
 */
public class AccountUtils {

	/** 优酷开放平台应用的client_id与client_secret；未配置时不生成签名 */
	private static final String YOUKU_CLIENT_ID = "YOUR_YOUKU_CLIENT_ID";
	private static final String YOUKU_CLIENT_SECRET = "YOUR_YOUKU_CLIENT_SECRET";

	/** embsig的版本 */
	private static final String EMBSIG_VERSION = "1";

	/**
	 * 优酷外站播放器的embsig，格式为VERSION_TIMESTAMP_SIGNATURE：
	 * TIMESTAMP为当前秒数，SIGNATURE = md5(client_id_vid_timestamp_client_secret)。
	 * 没有视频id或未配置优酷应用的密钥时返回null(播放器不带签名)
	 */
	public static String getYoukuEmbsig(String vid) {
		// A missing vid, or either credential still starting with "YOUR_", returns null before any
		// hashing.
		if (Utils.isEmpty(vid) || YOUKU_CLIENT_SECRET.startsWith("YOUR_") || YOUKU_CLIENT_ID.startsWith("YOUR_")) {
			return null;
		}
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Example: vid "abc" at second 1000 hashes "<id>_abc_1000_<secret>". The result is
		// "1_1000_" followed by that hash.
		String signature = MD5.md5(YOUKU_CLIENT_ID + "_" + vid + "_" + timestamp + "_" + YOUKU_CLIENT_SECRET);
		// A null hash from MD5 also gives null.
		if (signature == null) {
			return null;
		}
		return EMBSIG_VERSION + "_" + timestamp + "_" + signature;
	}
}
