/*
 * Maps face keys to drawable names through a properties file in the raw resource "facesns". The
 * file is loaded on the first getSelectedFace call and then cached in a singleton. The class also
 * holds three patterns. SEND_ZHENGZE matches tags like "[f032]". SHOW_ZHENGZE matches "[/"
 * followed by any text up to "]". SHOW_CHINESE matches "[/" followed by CJK ideographs and "]".
 * getFaceString hands text to ExpressionUtil with a pattern for any bracketed text, and hasFace
 * and hasFaceFlag only report whether at least one match exists.
 */
package com.norrovan.android.lib.face;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceUtils {
	// 用于发送时所用的正则表达式
	public static final String SEND_ZHENGZE = "\\[{1}f[0-1]{1}[0-9]{2}]{1}";
	// 用于显示所用的正则表达式
	public static final String SHOW_ZHENGZE = "\\[{1}\\/{1}([^]]+)]{1}";
	/** 输入时显示表情的方式 **/
	public static final String SHOW_CHINESE = "\\[{1}\\/{1}[\u4e00-\u9fa5]+]";

	private static FaceUtils faceUtils;
	private Context context;
	private Properties props;

	private FaceUtils(Context context) {
		this.context = context;
	}

	/**
	 * The first caller's Context is kept, and later calls ignore the Context they pass.
	 */
	public static FaceUtils getInstance(Context context) {
		if (faceUtils == null) {
			faceUtils = new FaceUtils(context);
		}
		return faceUtils;
	}

	public String getSelectedFace(String trim) {
		if (props == null) {
			props = loadProperties();
		}
		// A missing key returns "" instead of null.
		return props.getProperty(trim, "");
	}

	private Properties loadProperties() {
		Properties props = new Properties();
		try {
			int id = context.getResources().getIdentifier("facesns", "raw",
					context.getPackageName());
			// If the lookup or the load throws, an empty Properties is returned, so every key then
			// maps to "".
			InputStream ins = context.getResources().openRawResource(id);
			props.load(ins);
		} catch (Exception e) {
		}
		return props;
	}

	public SpannableString getFaceString(CharSequence result) {
		SpannableString msp = null;
		String zhengze = "\\[{1}([^]]+)]{1}";
		try {
			msp = ExpressionUtil.getExpressionString(context, result,
					zhengze);
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}
		return msp;
	}

	public static boolean hasFace(CharSequence content) {
		// Null or empty content returns false without compiling the pattern.
		if (!TextUtils.isEmpty(content)) {
			SpannableString spannableString = new SpannableString(content);
			Pattern casePatten = Pattern.compile(FaceUtils.SHOW_ZHENGZE,
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = casePatten.matcher(spannableString);
			return matcher.find();// 查找所有表情
		}
		return false;
	}

	public static boolean hasFaceFlag(String content) {
		if (!TextUtils.isEmpty(content)) {
			SpannableString spannableString = new SpannableString(content);
			Pattern casePatten = Pattern.compile(FaceUtils.SEND_ZHENGZE,
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = casePatten.matcher(spannableString);
			return matcher.find();// 查找所有表情
		}
		return false;
	}
}
