/*
 * Holds app-wide SharedPreferences file names and keys, plus mutable static fields that screens
 * use to share state while the process lives. AESUtils writes ISAES into the AES file, and
 * DynamicUtils keeps HISTORY_ID and PRE_HISTORY_ID in PERSON_FILE. The non-final statics start at
 * the values shown each time the process starts, and this class saves none of them.
 */
package com.norrovan.ma.yxy.qiater.utils;

import com.norrovan.ma.yxy.qiater.AuthUtil;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.widget.custom.BannerImageView;
import com.norrovan.ma.yxy.qiater.widget.custom.LiveVideoImageView;

import java.util.Timer;

/**
 * 全局常量与共享状态
 */
public class Constants {

	/**
	 * Copied once from AuthUtil when this class is loaded, and can be reassigned afterwards.
	 */
	public static String client_id = AuthUtil.CLIENT_ID;
	public static String client_secret = AuthUtil.CLIENT_SECRET;

	/** SharedPreferences 文件名 */
	public static final String PERSON_FILE = "person";
	/**
	 * These names are passed to getSharedPreferences. Changing one makes data saved under the old
	 * name unreachable.
	 */
	public static final String GENERAL_FILE = "general";
	public static final String THIRD_LOGION = "third_login";
	public static final String NOTIFY_FILE = "notify";
	public static final String AES = "aes";
	/** 未登录时首页列表缓存的文件；登录后缓存在以用户id命名的文件里 */
	public static final String INDEX_CATCH_FILE = "index_catch";

	/** SharedPreferences 键 */
	public static final String ISAES = "isaes";
	public static final String ISTHIRD = "isthird";
	public static final String AUTOLOGIN = "autologin";
	public static final String FIRSTLOGIN = "firstlogin";
	public static final String CSP_TOKEN = "csp_token";
	public static final String PERSON_ID = "person_id";
	public static final String PERSON_NAME = "person_name";
	public static final String PERSON_AVATAR = "person_avatar";
	public static final String PERSON_EMAIL = "person_email";
	public static final String PERSON_RESUME = "person_resume";
	public static final String PERSON_COMPANY = "person_company";
	public static final String PERSON_NETWORKID = "person_networkid";
	public static final String PERSON_IS_ADMIN = "person_is_admin";
	public static final String PERSON_IS_EXPERT = "person_is_expert";
	public static final String MOBILE = "mobile";
	public static final String LOGIN_EMAIL = "login_email";
	public static final String LOGIN_EMAIL_MOBILE = "login_email_mobile";
	public static final String REG_MOBILE = "reg_mobile";
	public static final String REG_PASSWORD = "reg_password";
	public static final String REG_NICKNAME = "reg_nickname";
	/** 当前皮肤的序号，0绿色，1天空 */
	public static final String SKIN_INDEX = "skin_index";
	/** 当前所在群英会城市 */
	public static final String CUR_CITY_ID = "cur_city_id";
	/** 易代账服务地址 */
	public static final String VM_URL = "vm_url";
	/** 动态列表上次看到的最新一条，及再上一次的 */
	public static final String HISTORY_ID = "history_id";
	/**
	 * The previous history id. DynamicUtils moves the old HISTORY_ID value here when it saves a
	 * new one.
	 */
	public static final String PRE_HISTORY_ID = "pre_history_id";

	/** 分享到QQ空间时没有图片用的应用图标 */
	public static final String kjjy_web_icon = API.baseURI + "images/kjjy_web_icon.png";

	/** 记住登录 */
	public static boolean isChecked = true;
	/**
	 * Plain statics shared between screens. They go back to these values whenever the process
	 * restarts.
	 */
	public static boolean isThirdPlatform = false;
	public static boolean isThirdLogion = false;
	public static boolean switchAccount = false;

	/** 详情页修改后回传列表页的动态 */
	public static DynamicDto dataItem;
	public static boolean updateItem = false;
	public static boolean delete = false;

	/** 横幅 */
	public static BannerImageView bannerImageView;
	public static long lastTime = 0;
	public static boolean initFlag = true;
	/**
	 * Null until some code assigns it, as is bannerImageView.
	 */
	public static Timer timer;

	/** 直播 */
	public static LiveVideoImageView liveVideoImageView;
	/**
	 * Live counterparts of the banner fields above, with the same starting values.
	 */
	public static long lastLiveTime = 0;
	public static boolean initLiveFlag = true;
	public static Timer timerLive;
}
