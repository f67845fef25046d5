/*
 * Static helpers shared across the app: logging, string checks and trimming, toasts, network and
 * package queries, image-loader display options, and reading and writing SharedPreferences for
 * login state, third-party login data, the current person's settings and a per-user index cache.
 * Getters backed by prefs return "" or false when nothing is stored. Setters write with commit(),
 * so the value is on disk when the call returns. The span helpers build keyword-highlighted text
 * and name-plus-medal text. Medal insertion reads the image loader's disk cache and, on a miss,
 * starts a background load so a later call can draw the picture.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.AuthorMedalDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.Request;
import com.norrovan.ma.yxy.qiater.service.UpdateServices;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

	/** 为true时登录读取本地测试数据 */
	public static final boolean DEBUG = API.DEBUG;

	/**
	 * Log tag used by print for both the error and the debug level.
	 */
	private static final String TAG = "qiater";

	/** 应用在SD卡上的目录 */
	public static final String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/chanjeter/";

	/** SD卡上保存图片的子目录 */
	public static final String PICTUREDIR = "/chanjeter/picture/";

	/** 用户头像的显示配置 */
	public static final DisplayImageOptions default_person_icon_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_person_icon).showImageForEmptyUri(R.drawable.default_person_icon)
			.showImageOnFail(R.drawable.default_person_icon).cacheInMemory(true).cacheOnDisk(true).build();

	/** 用户头像的显示配置，方形显示(不做圆角)，用于通知列表 */
	public static final DisplayImageOptions default_person_icon_options_no_radius = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_person_icon).showImageForEmptyUri(R.drawable.default_person_icon)
			.showImageOnFail(R.drawable.default_person_icon).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).build();

	/**
	 * Prefs file holding the device-login flag and the saved username and encrypted password.
	 */
	private static final String LOGIN_FILE = "login";

	/**
	 * Throwables go to the error log with their stack trace. Anything else, including null (logged
	 * as "null"), goes to debug through String.valueOf.
	 */
	public static void print(Object msg) {
		if (msg instanceof Throwable) {
			Log.e(TAG, "", (Throwable) msg);
		} else {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	/**
	 * Also treats the literal text "null" as empty, so a value stringified from null counts as
	 * missing. Blank text made of spaces does not count as empty.
	 */
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str) || "null".equals(str);
	}

	/**
	 * 11位、1开头的手机号
	 */
	public static boolean isMobileNO(String mobile) {
		// Leading and trailing blanks are trimmed first, so " 13800000001 " passes. A null number
		// returns false instead of throwing.
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile.trim());
	}

	public static void showToastCenter(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 当前网络类型：0无网络，1 WIFI，2移动网络
	 */
	@SuppressWarnings("deprecation")
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing service, no active network, or a network that is not yet connected all give 0.
		// Every other connected type, not only mobile data, reports 2.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * SD卡根目录，未挂载时返回null
	 */
	public static String getSdcard() {
		// Only the fully mounted state returns a path; read-only or removed storage returns null.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	public static int getPhoneAndroidSDK() {
		return Build.VERSION.SDK_INT;
	}

	public static String getDataCachePath() {
		return DIRECTORY + "cache/";
	}

	/**
	 * 同步读取一个地址的内容
	 */
	public static String getFileFromServer(String url) throws Exception {
		return Request.getResource(url, null);
	}

	/**
	 * 下载文件，进度显示在pd上
	 */
	public static File getFileFromServer(String url, ProgressDialog pd) throws Exception {
		return UpdateServices.getFileFromServer(url, pd);
	}

	/**
	 * 已登录时给请求加上access_token
	 */
	public static RequestParams getRequestParams(RequestParams params) {
		// The token is added only when a user is logged in with a non-empty token. params is
		// changed in place and returned, so it must be non-null in that case.
		if (StaticInfo.loginUser != null && !isEmpty(StaticInfo.loginUser.access_token)) {
			params.put("access_token", StaticInfo.loginUser.access_token);
		}
		return params;
	}

	/**
	 * 打开登录页；有记住的账号时打开重新登录
	 *
	 * @param goMain 登录后是否进入主界面
	 */
	public static void goToLogin(Context context, boolean goMain) {
		Intent intent = new Intent(context, JoinActivity.class);
		SharedPreferences general = context.getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE);
		// The remembered login name falls back to the saved mobile number when none was stored.
		String username = general.getString(Constants.LOGIN_EMAIL_MOBILE, "");
		if (TextUtils.isEmpty(username)) {
			username = general.getString(Constants.MOBILE, "");
		}
		boolean third = context.getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE)
				.getBoolean(Constants.ISTHIRD, false);
		// The full login form is chosen when no name is remembered, when the stored flag says the
		// last login was third-party, or when Constants.isThirdPlatform is set. Otherwise the
		// re-login view is shown.
		intent.putExtra("switch", TextUtils.isEmpty(username) || third || Constants.isThirdPlatform
				? JoinActivity.LOGIN_VIEW : JoinActivity.RE_LOGIN_VIEW);
		intent.putExtra("goToNewMainActivityFlag", !goMain);
		// Needed because context may be a non-Activity context such as the application, which
		// cannot start an activity outside a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void setIsThirdLogion(Context context, boolean isThird) {
		// Keeps the in-memory flag and the stored flag in step. getIsThirdLogion reads only the
		// stored one.
		Constants.isThirdLogion = isThird;
		context.getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE).edit()
				.putBoolean(Constants.ISTHIRD, isThird).commit();
	}

	public static boolean getIsThirdLogion(Context context) {
		return context.getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE)
				.getBoolean(Constants.ISTHIRD, false);
	}

	/**
	 * 第三方登录的平台，如weixin
	 */
	public static String getThidLoginType(Context context) {
		return thirdLogin(context).getString("type", "");
	}

	/**
	 * 第三方登录信息，依次为token、uid、平台
	 */
	public static ArrayList<String> getThidLoginInfo(Context context) {
		SharedPreferences sp = thirdLogin(context);
		ArrayList<String> info = new ArrayList<String>();
		info.add(sp.getString("token", ""));
		info.add(sp.getString("uid", ""));
		info.add(sp.getString("type", ""));
		return info;
	}

	public static String getWeixinRefreshToken(Context context) {
		return thirdLogin(context).getString("weixin_refresh_token", "");
	}

	/**
	 * 微信的refresh_token是否已过期(没有也算过期)
	 */
	public static boolean isWeixinRefreshTokenExpired(Context context) {
		// The stored expiry is compared with the current epoch milliseconds. A missing value reads
		// as 0, so it counts as expired.
		return thirdLogin(context).getLong("weixin_refresh_expires", 0) < System.currentTimeMillis();
	}

	/**
	 * Every third-party login getter reads this file, the same one that holds the ISTHIRD flag.
	 */
	private static SharedPreferences thirdLogin(Context context) {
		return context.getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE);
	}

	/**
	 * 记录是否以设备号登录
	 */
	public static void setDeviceLoginFlag(Context context, boolean deviceLogin) {
		context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit()
				.putBoolean("device_login", deviceLogin).commit();
	}

	/**
	 * 保存自动登录用的账号和密码，密码同auth.property一样以AES加密保存
	 */
	public static void setUsernameAndPassword(Context context, String username, String password) throws Exception {
		context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit().putString("username", username)
				.putString("password", AESUtils.encrypt("YOUR_AES_KEY", password)).commit();
	}

	/**
	 * 保存的账号和密码，依次为账号、密码
	 */
	public static ArrayList<String> getUsernameAndPassword(Context context) throws Exception {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE);
		ArrayList<String> info = new ArrayList<String>();
		info.add(sp.getString("username", ""));
		String password = sp.getString("password", "");
		// An empty stored password comes back as "" without decrypting, so an account never saved
		// does not reach the cipher.
		info.add(password.length() == 0 ? "" : AESUtils.decrypt("YOUR_AES_KEY", password));
		return info;
	}

	/**
	 * 以defaultRes作为加载中、空地址和失败时的占位图的显示配置
	 */
	public static DisplayImageOptions getOptions(int defaultRes) {
		// RGB_565 drops the alpha channel and uses two bytes a pixel, half of the default
		// ARGB_8888.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastCenterLong(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetwokConn(Context context) {
		return getNetWorkType(context) != 0;
	}

	/**
	 * 是否安装了包名为packageName的应用
	 */
	public static boolean isApkExist(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed;
			// that exception is the "not installed" answer here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 是否安装了Flash插件
	 */
	public static boolean checkFlashInstalled(Context context) {
		return isApkExist(context, "com.adobe.flashplayer");
	}

	/**
	 * 应用的版本名，如1.2.0；读取失败时返回""
	 */
	public static String getAppVersion(Context context) {
		try {
			// versionName is null when the manifest sets none, hence the fallback.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 清单文件里application下名为key的meta-data的值，没有时返回""
	 */
	public static String getApplicationMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object value = info.metaData.get(key);
				if (value != null) {
					// String.valueOf turns non-string meta-data, such as an integer value, into
					// text.
					return String.valueOf(value);
				}
			}
		} catch (Exception e) {
			print(e);
		}
		return "";
	}

	/**
	 * 登录时保存的CSP令牌
	 */
	public static String getCspToken(Context context) {
		return context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE)
				.getString(Constants.CSP_TOKEN, "");
	}

	/**
	 * 易代账服务的地址(保存在个人信息里)，没有时为""
	 */
	public static String getVmUrl(Context context) {
		return context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE)
				.getString(Constants.VM_URL, "");
	}

	/**
	 * 当前所在群英会城市的id，没有时为""
	 */
	public static String getCurrentCityId(Context context) {
		return context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE)
				.getString(Constants.CUR_CITY_ID, "");
	}

	public static void saveCurrentCityId(Context context, String cityId) {
		context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE).edit()
				.putString(Constants.CUR_CITY_ID, cityId == null ? "" : cityId).commit();
	}

	/**
	 * 首页列表的缓存，保存在当前用户自己的文件里(退出登录时随之清除)
	 */
	public static void saveIndexCatchInfo(Context context, String data, String key) {
		if (context == null) {
			return;
		}
		indexCatch(context).edit().putString(key, data).commit();
	}

	/**
	 * 读取首页列表的缓存，没有时返回""
	 */
	public static String getIndexCatchInfo(Context context, String key) {
		if (context == null) {
			return "";
		}
		return indexCatch(context).getString(key, "");
	}

	private static SharedPreferences indexCatch(Context context) {
		String personId = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE)
				.getString(Constants.PERSON_ID, "");
		// Each person id gets its own prefs file. With no id (or "null"), the shared index-cache
		// file is used, so data saved before login lands there.
		return context.getSharedPreferences(isEmpty(personId) ? Constants.INDEX_CATCH_FILE : personId,
				Context.MODE_PRIVATE);
	}

	/**
	 * 截取前length个字符，超出时以"…"结尾，结果不超过length个字符
	 */
	public static String getSubString(String str, int length) {
		// Example: "abcdef" with length 4 gives "abc…", four characters. Length 1 gives "…" alone.
		if (str == null || length <= 0) {
			return "";
		}
		if (str.length() <= length) {
			return str;
		}
		return str.substring(0, length - 1) + "\u2026";
	}

	/**
	 * 超过length个字符时截取前length个并加"..."
	 */
	public static String cutString(String str, int length) {
		if (str == null) {
			return "";
		}
		// Unlike getSubString, the dots come after length characters, so the result can be
		// length+3 long: "abcdef" with 4 gives "abcd...". A negative length returns the text
		// unchanged.
		if (length < 0 || str.length() <= length) {
			return str;
		}
		return str.substring(0, length) + "...";
	}

	/**
	 * 通过序列化得到对象的深拷贝
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T deepCopy(T src) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(src);
		// The stream is closed before toByteArray so every buffered byte is included. Every object
		// reachable from src must be Serializable, or writeObject throws.
		out.close();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		try {
			return (T) in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * 把"12KB"、"1.5M"、"2048"(字节)这样的大小转为字节数
	 */
	public static int convertStringSize2Integer(String size) {
		if (size == null) {
			return 0;
		}
		// The text is lowercased so units match in any case. It accepts a plain or decimal number,
		// an optional k/m/g/t, an optional "b" or "ib", and blanks around them. A sign, a comma or
		// empty text fails the match and throws.
		Matcher m = Pattern.compile("^\\s*([0-9]+(?:\\.[0-9]+)?)\\s*([kmgt]?)(?:i?b)?\\s*$")
				.matcher(size.toLowerCase(Locale.US));
		if (!m.matches()) {
			throw new NumberFormatException("not a size: " + size);
		}
		// Example: "1.5M" becomes "1.5m", so value is 1.5 × 1048576 = 1572864. "2048" has no unit
		// and stays 2048.
		double value = Double.parseDouble(m.group(1));
		String unit = m.group(2);
		if ("k".equals(unit)) {
			value *= 1024;
		} else if ("m".equals(unit)) {
			value *= 1024 * 1024;
		} else if ("g".equals(unit)) {
			// 1024*1024*1024 is 2^30, which still fits in an int. The terabyte factor is computed
			// as a double so it cannot overflow.
			value *= 1024 * 1024 * 1024;
		} else if ("t".equals(unit)) {
			value *= 1024d * 1024 * 1024 * 1024;
		}
		// Values at or above Integer.MAX_VALUE, such as "2g" or any terabyte size, clamp to
		// Integer.MAX_VALUE. Smaller values round to the nearest byte.
		return value >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) Math.round(value);
	}

	/**
	 * 按发布的客户端显示来源图标：android、iphone/ipad/ios、其他(网页)；没有来源时隐藏
	 */
	public static void setClientFrom(ImageView view, String client) {
		if (view == null) {
			return;
		}
		if (isEmpty(client)) {
			view.setVisibility(View.GONE);
			return;
		}
		String c = client.toLowerCase(Locale.US);
		// Order matters: a client string containing both "android" and "ios" shows the Android
		// icon.
		if (c.contains("android")) {
			view.setImageResource(R.drawable.ic_client_android);
		} else if (c.contains("iphone") || c.contains("ipad") || c.contains("ios")) {
			view.setImageResource(R.drawable.ic_client_iphone);
		} else {
			view.setImageResource(R.drawable.ic_client_web);
		}
		// Visibility is set again because an earlier call with an empty client may have hidden
		// this view.
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 把keywords(空白分隔的多个词)在文字里的每次出现(不分大小写)标为高亮色
	 */
	public static void highlightContent(Context context, SpannableString ss, String keywords) {
		highlightColorContent(context, ss, keywords, context.getResources().getColor(R.color.color_title));
	}

	/**
	 * 把key(空白分隔的多个词)在文字里的每次出现(不分大小写)标为color色，返回同一个ss
	 */
	public static SpannableString highlightColorContent(Context context, SpannableString ss, String key, int color) {
		if (ss == null || TextUtils.isEmpty(key)) {
			return ss;
		}
		// Matching runs on a lowercased copy, and spans are set on ss at the same indices.
		String text = ss.toString().toLowerCase(Locale.getDefault());
		// Example: key " Tax  vat " splits into "tax" and "vat", and each is highlighted on its
		// own.
		for (String word : key.trim().split("\\s+")) {
			if (word.length() == 0) {
				continue;
			}
			String w = word.toLowerCase(Locale.getDefault());
			int from = 0;
			int index;
			while ((index = text.indexOf(w, from)) >= 0) {
				ss.setSpan(new ForegroundColorSpan(color), index, index + w.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after each match, so matches do not overlap: "aa" in "aaaa"
				// gives spans at 0 and 2.
				from = index + w.length();
			}
		}
		return ss;
	}

	/**
	 * 在名字后面加上勋章：图片已在缓存中时显示图片，否则先显示勋章名(并在后台缓存图片，下次显示图片)
	 */
	public static SpannableString setTestTransUIMedal(Context context, SpannableString ss, List<AuthorMedalDto> medals) {
		if (ss == null) {
			return null;
		}
		return insertMedals(context, ss, ss.length(), medals);
	}

	/**
	 * 文字以作者名开头(如"名字 : 回复")时，在作者名后面插入勋章
	 */
	public static SpannableString setTestTransUIMedal(Context context, SpannableString ss, String authorName,
			List<AuthorMedalDto> medals) {
		if (ss == null) {
			return null;
		}
		String text = ss.toString();
		int at = text.length();
		if (!TextUtils.isEmpty(authorName)) {
			// Only the first occurrence of the author name is used. If the name is empty or not
			// found, the medals go at the end.
			int index = text.indexOf(authorName);
			if (index >= 0) {
				at = index + authorName.length();
			}
		}
		return insertMedals(context, ss, at, medals);
	}

	private static SpannableString insertMedals(Context context, SpannableString ss, int at,
			List<AuthorMedalDto> medals) {
		if (medals == null || medals.isEmpty()) {
			return ss;
		}
		SpannableStringBuilder medalText = new SpannableStringBuilder();
		// 16dp converted to pixels; every image medal is drawn at this height.
		int height = DensityUtil.dip2px(context, 16);
		for (AuthorMedalDto medal : medals) {
			if (medal == null) {
				continue;
			}
			// mobile_img is preferred; img is used when it is empty or "null".
			String url = !isEmpty(medal.mobile_img) ? medal.mobile_img : medal.img;
			Bitmap bitmap = cachedBitmap(url);
			int start = medalText.length();
			if (bitmap != null) {
				// The object replacement character is the placeholder that the ImageSpan draws
				// over.
				medalText.append("\uFFFC");
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				// Width keeps the bitmap's aspect ratio at the fixed height: a 64x32 bitmap with a
				// height of 48px gets width 96. Both max(1, …) calls guard against a zero-size
				// bitmap.
				int width = Math.max(1, bitmap.getWidth() * height / Math.max(1, bitmap.getHeight()));
				drawable.setBounds(0, 0, width, height);
				medalText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, medalText.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				if (isEmpty(medal.name)) {
					// A medal with neither a cached image nor a name is skipped, and its image is
					// not fetched.
					continue;
				}
				medalText.append("[").append(medal.name).append("]");
				medalText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.qiater)), start,
						medalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				medalText.setSpan(new RelativeSizeSpan(0.8f), start, medalText.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Starts loading the image so a later call finds it in the disk cache and draws
				// the picture instead of the name.
				cacheInBackground(url);
			}
		}
		// When all medals were null, or nameless and uncached, ss is returned unchanged.
		if (medalText.length() == 0) {
			return ss;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(ss);
		// Clamped so that a negative position, or one past the end, cannot make insert throw.
		at = Math.min(Math.max(at, 0), builder.length());
		// Example: "李华 : 回复" with author "李华" inserts at 2. The character before that is not a
		// space, so a space is put in front of the medals.
		if (at > 0 && builder.charAt(at - 1) != ' ') {
			medalText.insert(0, " ");
		}
		builder.insert(at, medalText);
		// A new SpannableString is returned built from a copy; the input ss is left as it was.
		return new SpannableString(builder);
	}

	/**
	 * 图片缓存里已有的图片，没有时返回null
	 */
	private static Bitmap cachedBitmap(String url) {
		if (isEmpty(url)) {
			return null;
		}
		try {
			ImageLoader loader = ImageLoader.getInstance();
			// Returns null rather than touching the disk cache before ImageLoader has been
			// initialised.
			if (!loader.isInited()) {
				return null;
			}
			// Only the disk cache is consulted, and the file is decoded on the calling thread.
			File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
			if (file != null) {
				// decodeFile returns null for a file it cannot decode, which the caller treats as
				// a cache miss.
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		} catch (Exception e) {
			print(e);
		}
		return null;
	}

	private static void cacheInBackground(String url) {
		if (isEmpty(url)) {
			return;
		}
		try {
			ImageLoader loader = ImageLoader.getInstance();
			if (loader.isInited()) {
				// No listener is passed: the load is wanted only so the image lands in the memory
				// and disk caches that these options enable.
				loader.loadImage(url, getOptions(R.drawable.default_person_icon), null);
			}
		} catch (Exception e) {
			print(e);
		}
	}
}
