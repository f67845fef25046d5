/*
 * Hex-encodes MD5 digests and compares the MD5 of the app's signing certificates against an
 * expected value.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * MD5摘要与应用签名校验
 */
public class MD5 {

	/** 发布签名证书的MD5；未配置时任何签名都不通过 */
	private static final String SIGN_INFO = "YOUR_SIGN_MD5";

	public static String md5(String text) {
		try {
			return md5(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(byte[] bytes) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff makes the byte unsigned, so %02x always gives two lowercase
			// digits; the 16 digest bytes yield 32 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * 应用的签名是否为发布签名
	 */
	public static boolean isSingInfo(Context context) {
		return isSingInfo(context, SIGN_INFO);
	}

	/**
	 * 应用的签名的MD5是否等于signInfo
	 */
	@SuppressWarnings("deprecation")
	public static boolean isSingInfo(Context context, String signInfo) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null) {
				return false;
			}
			// Passes when any one signature matches. The comparison ignores case, so an uppercase
			// expected value also matches. Any exception, such as the package not being found,
			// ends in false.
			for (Signature signature : signatures) {
				if (md5(signature.toByteArray()).equalsIgnoreCase(signInfo)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
}
