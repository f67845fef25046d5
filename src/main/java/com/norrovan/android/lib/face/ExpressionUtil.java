package com.norrovan.android.lib.face;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情处理类
 */
public class ExpressionUtil {

	/**
	 * 对spanned文本进行表情处理
	 * 
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws NumberFormatException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void dealExpressionFaceRes(Context context,
			SpannableString spannableString, Pattern patten, int start)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		// Turns every match whose text, with all brackets and slashes removed, names an R.drawable field into
		// an image span over the match.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {// 查找所有表情
			String key = matcher.group();// 表情key

			key = key.replace("[", "");

			key = key.replace("]", "");

			key = key.replace("/", "");

			// Matches before start are skipped, not rejected, so a caller can resume scanning from
			// an offset.
			if (matcher.start() < start) {
				continue;
			}

			// 通过上面匹配得到的字符串来生成图片资源id
			Field field = R.drawable.class.getDeclaredField(key);
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				ImageSpan imageSpan = new ImageSpan(context, resId);
				// 计算该图片名字的长度，也就是要替换的字符串的长度
				int end = matcher.end();
				// 将该图片替换字符串中规定的位置中
				spannableString.setSpan(imageSpan, matcher.start(), end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * 生成表情
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public static SpannableString getExpressionOfFaceResString(Context context,
			String str) {
		SpannableString spannableString = new SpannableString(str);
		// Same pattern as FaceUtils.SHOW_ZHENGZE; the leading "/" is dropped from the key
		// before the drawable lookup.
		Pattern casePatten = Pattern.compile("\\[{1}\\/{1}([^]]+)]{1}",
				Pattern.CASE_INSENSITIVE);
		try {
			// Any failure is swallowed and the string is returned with whatever spans were set
			// before it.
			dealExpressionFaceRes(context, spannableString, casePatten, 0);
		} catch (Exception e) {
		}
		return spannableString;
	}

	/**
	 * 对spanned文本进行表情处理
	 * 
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws NumberFormatException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start)
			throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {// 查找所有表情
			String key = matcher.group();// 表情key

			key = key.replace("[", "");

			key = key.replace("]", "");

			// Drops the leading character of the key, e.g. "[/smile]" gives "smile", which is then
			// mapped through the facesns properties to a drawable name.
			key = key.substring(1);

			if (matcher.start() < start) {
				continue;
			}

			// 通过上面匹配得到的字符串来生成图片资源id
			Field field = R.drawable.class.getDeclaredField(FaceUtils
					.getInstance(context).getSelectedFace(key));
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				ImageSpan imageSpan = new ImageSpan(context, resId);
				// 计算该图片名字的长度，也就是要替换的字符串的长度
				int end = matcher.end();
				// 将该图片替换字符串中规定的位置中
				spannableString.setSpan(imageSpan, matcher.start(), end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * 生成表情
	 * 
	 * @param context
	 * @param str
	 * @param zhengze
	 *            正则表达式
	 * @return
	 */
	public static SpannableString getExpressionString(Context context,
			CharSequence str, String zhengze) {
		SpannableString spannableString = new SpannableString(str);
		Pattern casePatten = Pattern.compile(zhengze,
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, casePatten, 0);
		} catch (Exception e) {
		}
		return spannableString;
	}

	/**
	 * 生成表情同时高亮关键字
	 * 
	 * @param context
	 * @param str
	 * @param zhengze
	 * @param keywords
	 * @return
	 */
	public static SpannableString getExpressionString(Context context,
			String str, String zhengze, String keywords) {
		SpannableString spannableString = new SpannableString(str);
		Pattern casePatten = Pattern.compile(zhengze,
				Pattern.CASE_INSENSITIVE);
		try {
			dealExpression(context, spannableString, casePatten, 0);
		} catch (Exception e) {
		}
		// keywords is matched literally; an empty keyword highlights nothing.
		Pattern keywordsPattern = Pattern.compile(Pattern.quote(keywords));
		Matcher keywordsMatcher = keywordsPattern.matcher(spannableString);
		while (!TextUtils.isEmpty(keywords) && keywordsMatcher.find()) {
			// 设置高亮文本颜色
			spannableString.setSpan(new ForegroundColorSpan(context
					.getResources().getColor(R.color.color_title)),
					keywordsMatcher.start(), keywordsMatcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(
					new MyStyleSpan(android.graphics.Typeface.NORMAL),
					keywordsMatcher.start(), keywordsMatcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	/**
	 * 用于发送和显示页面的相互转化对Spanned文本的处理
	 * 
	 * @param patten
	 * @param start
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws NumberFormatException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public static void dealFaceTranExpression(Context context, Pattern patten,
			int start) throws SecurityException, NoSuchFieldException,
			NumberFormatException, IllegalArgumentException,
			IllegalAccessException {
		// Works on the static transString, so concurrent calls overwrite each other's text.
		Matcher matcher = patten.matcher(transString);
		while (matcher.find()) {// 查找所有表情
			String key = matcher.group();// 表情key

			key = key.replace("[", "");

			key = key.replace("]", "");

			if (matcher.start() < start) {
				continue;
			}

			// Keys with no mapping are skipped and stay as written.
			String faceStr = FaceUtils.getInstance(context).getSelectedFace(key);

			if (TextUtils.isEmpty(faceStr)) {
				continue;
			}
			faceStr = "/" + faceStr;
			// 将发送内容中表情替换成普通文字
			transString = transString.substring(0, matcher.start())
					+ matcher.group().replace(key, faceStr)
					+ transString.substring(matcher.end());
			// 计算该图片名字的长度，也就是要替换的字符串的长度
			int end = matcher.start() + faceStr.length() + 2;
			// 如果整个字符串还未验证完，则继续。。
			if (end < transString.length()) {
				dealFaceTranExpression(context, patten, end);
			}
			// Stops this pass after one replacement; the recursive call, if any, handled the rest
			// from end.
			break;
		}
	}

	private static String transString;

	/**
	 * 生成普通文本
	 * 
	 * @param context
	 * @param str
	 * @param zhengze
	 *            正则表达式
	 * @return
	 */
	public static String getFaceToString(Context context, String str,
			String zhengze) {
		Pattern sinaPatten = Pattern.compile(zhengze,
				Pattern.CASE_INSENSITIVE);
		transString = str;
		try {
			dealFaceTranExpression(context, sinaPatten, 0);
		} catch (Exception e) {
		}
		return transString;
	}

	private static String chineseToFaceString;

	/**
	 * 将中文表情文字转换成表情名
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public static String getStringToFace(Context context, String str) {
		Pattern casePatten = Pattern.compile(
				FaceUtils.SHOW_CHINESE, Pattern.CASE_INSENSITIVE);
		// Uses static chineseToFaceString, the same shared-state pattern as getFaceToString.
		chineseToFaceString = str;
		try {
			dealExpressionForChineseToFace(context, casePatten, 0);
		} catch (Exception e) {
		}
		return chineseToFaceString;
	}

	/**
	 * 将中文输入转换成表情
	 * 
	 * @param patten
	 * @param start
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 * @throws NumberFormatException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private static void dealExpressionForChineseToFace(Context context,
			Pattern patten, int start) throws SecurityException,
			NoSuchFieldException, NumberFormatException,
			IllegalArgumentException, IllegalAccessException {
		Matcher matcher = patten.matcher(chineseToFaceString);
		while (matcher.find()) {// 查找所有表情
			String key = matcher.group();// 表情key

			key = key.replace("[", "");

			key = key.replace("]", "");

			if (matcher.start() < start) {
				continue;
			}

			// 通过上面匹配得到的字符串来生成图片资源id

			String faceStr = FaceUtils.getInstance(context).getSelectedFace(key);
			// A mapping to an unknown drawable name throws and stops the conversion, keeping
			// replacements already made.
			Field field = R.drawable.class.getDeclaredField(faceStr);
			int resId = Integer.parseInt(field.get(null).toString());
			if (resId != 0) {
				// Replaces the key text in this match with the mapped face name, then
				// restarts scanning after it as in dealFaceTranExpression.
				chineseToFaceString = chineseToFaceString.substring(0, matcher.start())
						+ matcher.group().replace(key, faceStr)
						+ chineseToFaceString.substring(matcher.end());
				// 计算该图片名字的长度，也就是要替换的字符串的长度
				int end = matcher.start() + faceStr.length() + 2;
				// 如果整个字符串还未验证完，则继续。。
				if (end < chineseToFaceString.length()) {
					dealExpressionForChineseToFace(context, patten, end);
				}
				break;
			}
		}
	}

	/**
	 * 处理 @人 和URL
	 */
	public static void highlightContent(Context context,
			SpannableString spannableString) {
		// An @mention is highlighted only when followed by whitespace, so one at the very end of
		// the text is not matched.
		Pattern pat = Pattern.compile("\\@[^\\s]+\\s");
		Matcher matcher = pat.matcher(spannableString);

		while (matcher.find()) {
			spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0x24,
					0x5f, 0xbf)), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置高亮文本颜色
			spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文本粗体
		}
		
		// URLs end before a space, comma, quote, ">", "]" or ")", and a trailing period is left
		// out.
		pat = Pattern.compile("([hH][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])");
		matcher = pat.matcher(spannableString);
		int i = 0;
		while (matcher.find()) {
			spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0x24, 0x5f, 0xbf)), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置高亮文本颜色
			spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置文本粗体
			i++;
		}
	}
	
	private int[] imageIds = new int[107];

	public interface FaceSelectedListener {
		void faceSelected(SpannableString spannableString);
	}
}
