package com.norrovan.ma.yxy.qiater.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.Request;
import com.norrovan.ma.yxy.qiater.service.UpdateServices;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class Utils {

	/** 为true时登录读取本地测试数据 */
	public static final boolean DEBUG = API.DEBUG;

	private static final String TAG = "qiater";

	/** 应用在SD卡上的目录 */
	public static final String DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/chanjeter/";

	/** SD卡上保存图片的子目录 */
	public static final String PICTUREDIR = "/chanjeter/picture/";

	/** 用户头像的显示配置 */
	public static final DisplayImageOptions default_person_icon_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_person_icon).showImageForEmptyUri(R.drawable.default_person_icon)
			.showImageOnFail(R.drawable.default_person_icon).cacheInMemory(true).cacheOnDisk(true).build();

	private static final String LOGIN_FILE = "login";

	public static void print(Object msg) {
		if (msg instanceof Throwable) {
			Log.e(TAG, "", (Throwable) msg);
		} else {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str) || "null".equals(str);
	}

	/**
	 * 11位、1开头的手机号
	 */
	public static boolean isMobileNO(String mobile) {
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
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * SD卡根目录，未挂载时返回null
	 */
	public static String getSdcard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	public static void saveIsAES(Context context, boolean isAES) {
		AESUtils.saveIsAES(context, isAES);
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
		String username = general.getString(Constants.LOGIN_EMAIL_MOBILE, "");
		if (TextUtils.isEmpty(username)) {
			username = general.getString(Constants.MOBILE, "");
		}
		boolean third = context.getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE)
				.getBoolean(Constants.ISTHIRD, false);
		intent.putExtra("switch", TextUtils.isEmpty(username) || third || Constants.isThirdPlatform
				? JoinActivity.LOGIN_VIEW : JoinActivity.RE_LOGIN_VIEW);
		intent.putExtra("goToNewMainActivityFlag", !goMain);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void setIsThirdLogion(Context context, boolean isThird) {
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
		return thirdLogin(context).getLong("weixin_refresh_expires", 0) < System.currentTimeMillis();
	}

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
	 * 保存自动登录用的账号和密码
	 */
	public static void setUsernameAndPassword(Context context, String username, String password) {
		context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE).edit().putString("username", username)
				.putString("password", password).commit();
	}

	/**
	 * 保存的账号和密码，依次为账号、密码
	 */
	public static ArrayList<String> getUsernameAndPassword(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOGIN_FILE, Context.MODE_PRIVATE);
		ArrayList<String> info = new ArrayList<String>();
		info.add(sp.getString("username", ""));
		info.add(sp.getString("password", ""));
		return info;
	}
}
