/*
 * Static helpers that fetch login, update, registration and recommendation data over the network
 * and wrap each parsed model in a Response. They also manage the locally stored session. The login
 * methods parse the server JSON and turn its relative expires_in into an absolute millisecond
 * time. They then encrypt the JSON, write it to auth.property in the app files directory, and flag
 * the AES storage. DeleteUserInfo undoes this: it removes that file, clears several
 * SharedPreferences files and the skin directory, and resets the static login state. Every request
 * method catches all exceptions, so callers tell success from failure by the status field, which
 * is set to 200 only after parsing succeeds.
 */
package com.norrovan.ma.yxy.qiater.business;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.fragment.join.JoinActivity;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.MobileCode;
import com.norrovan.ma.yxy.qiater.models.PersonInfoDto;
import com.norrovan.ma.yxy.qiater.models.PersonOfRecommends;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.models.TopicRecommendsListDto;
import com.norrovan.ma.yxy.qiater.models.UpdataInfo;
import com.norrovan.ma.yxy.qiater.net.MArrayList;
import com.norrovan.ma.yxy.qiater.net.Request;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.AESUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class UserCenter {
	/**
	 * Posts to the login endpoint, or reads a canned response file when Utils.DEBUG is on. The
	 * parsed LoginUser and status 200 are returned even when no token came back. The session is
	 * saved to disk only when the response has a non-empty access_token and Constants.isChecked is
	 * set.
	 */
	public static Response<LoginUser> login(Context context, MArrayList params) {
		FileOutputStream out = null;
		Response<LoginUser> response = new Response<LoginUser>();
		String res = "";
		try {
			if (Utils.DEBUG) {
				res = FileUtils.readFile("data/login.txt");
			} else {
				res = Request.postContent(API.loginURI, params);
			}
			// A body that is not JSON throws here and lands in the catch, leaving result and
			// status untouched.
			JSONObject jobj = new JSONObject(res);
			String access_token = jobj.optString("access_token");
			response.result = LoginUser.get(LoginUser.class, res);
			response.status = 200;

			if (!Utils.isEmpty(access_token)) {
				if (Constants.isChecked) {
					// expires_in is treated as seconds from now and rewritten as an absolute epoch
					// time in milliseconds, so a later reader can compare it with the clock
					// directly. For example, 7200 becomes now + 7,200,000. A missing key gives 0,
					// so the stored time is simply now.
					long sub = jobj.optLong("expires_in") * 1000;
					jobj.put("expires_in", sub + System.currentTimeMillis());
					String json = jobj.toString();
					String content = AESUtils.encrypt("YOUR_AES_KEY", json);
					// The AES flag is saved only when the encrypted write reports success, so a
					// failed write leaves the flag unset.
					if (FileUtils.write(context.getFilesDir()
							+ "/auth.property", content)) {
						AESUtils.saveIsAES(context, true);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Unlike login, this always calls the network and ignores Constants.isChecked. It fills result
	 * and status only after the encrypted session is written, so a reply without a token, or a
	 * failed write, returns an empty Response.
	 */
	public static Response<LoginUser> reLogin(Context context, MArrayList params) {
		FileOutputStream out2 = null;
		Response<LoginUser> response = new Response<LoginUser>();
		try {
			// A failure while logging is swallowed so it cannot stop the request that follows.
			Utils
					.print("REQUEST RELOGIN:" + API.loginURI);
		} catch (Exception e) {
		}
		try {
			String res = Request.postContent(API.loginURI, params);
			JSONObject jobj = new JSONObject(res);

			String access_token = jobj.optString("access_token");
			if (!Utils.isEmpty(access_token)) {
				long sub = jobj.optLong("expires_in") * 1000;
				jobj.put("expires_in", sub + System.currentTimeMillis());
				String json = jobj.toString();
				String content = AESUtils.encrypt("YOUR_AES_KEY", json);
				if (FileUtils.write(context.getFilesDir() + "/auth.property",
						content)) {
					AESUtils.saveIsAES(context, true);
					response.result = LoginUser.get(LoginUser.class, res);
					response.status = 200;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out2 != null) {
				try {
					out2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Picks a fixed update JSON location from the appIndentify parameter, and any exception is
	 * dropped without logging. An unknown or missing identifier leaves result as an empty string.
	 * What happens next then depends on how UpdataInfo.get treats that string.
	 */
	public static Response<UpdataInfo> getUpdateInfo(Context context,
			MArrayList params) {
		Response<UpdataInfo> response = new Response<UpdataInfo>();
		try {
			String result = "";
			if ("DEVSNS".equals(params.get("appIndentify"))) {
				result = Utils
						.getFileFromServer("http://open.vendor.example/android/update.json");
			} else if ("UAP".equals(params.get("appIndentify"))) {
				result = Utils.getFileFromServer("http://open.vendor.example/android/uap.json");
			} else if ("TPLUS".equals(params.get("appIndentify"))) {
				result = Utils
						.getFileFromServer("http://open.vendor.example/android/tplus.json");
			} else if ("SUPPORT".equals(params.get("appIndentify"))) {
				result = Utils
						.getFileFromServer("http://open.vendor.example/android/support.json");
			} else if ("USER".equals(params.get("appIndentify"))) {
				result = Utils
						.getFileFromServer("http://open.vendor.example/android/user.json");
			} else if ("KJJY".equals(params.get("appIndentify"))) {
				result = Utils
						.getFileFromServer("http://www.product.example/android/kjjy.json");
			} 
			response.result = UpdataInfo.get(UpdataInfo.class, result);
			response.status = 200;
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * Same selection pattern as getUpdateInfo, but for another set of identifiers. It fetches with
	 * Request.getResource, which also receives params. QIATER and mobile_common resolve to the
	 * same file.
	 */
	public static Response<UpdataInfo> getUpdateInfo2(Context context,
			MArrayList params) {
		Response<UpdataInfo> response = new Response<UpdataInfo>();
		String result = "";
		try {
			String appIndentify = params.get("appIndentify");
			if ("QIATER"
					.equals(appIndentify)) {
				result = Request.getResource("http://www.product.example/android/qiater.json",
						params);
			} else if ("mobile_common"
					.equals(appIndentify)) {
				result = Request.getResource("http://www.product.example/android/qiater.json",
						params);
			} else if ("mobile_wandoujia"
					.equals(appIndentify)) {
				result = Request.getResource(
						"http://www.product.example/android/qiater_wandoujia.json", params);
			} else if ("mobile_91"
					.equals(appIndentify)) {
				result = Request.getResource(
						"http://www.product.example/android/qiater_91.json", params);
			} else if ("mobile_360"
					.equals(appIndentify)) {
				result = Request.getResource(
						"http://www.product.example/android/qiater_360.json", params);
			} else if ("mobile_tencent"
					.equals(appIndentify)) {
				result = Request.getResource(
						"http://www.product.example/android/qiater_tencent.json", params);
			} else if ("mobile_jifeng"
					.equals(appIndentify)) {
				result = Request.getResource(
						"http://www.product.example/android/qiater_jifeng.json", params);
			} else if ("mobile_anzhi"
					.equals(appIndentify)) {
				result = Request.getResource(
						"http://www.product.example/android/qiater_anzhi.json", params);
			} else if ("mobile_yingyonghui"
					.equals(appIndentify)) {
				result = Request.getResource(
						"http://www.product.example/android/qiater_yingyonghui.json", params);
			} else if ("mobile_mi"
					.equals(appIndentify)) {
				result = Request.getResource(
						"http://www.product.example/android/qiater_mi.json", params);
			}
			response.result = UpdataInfo.get(UpdataInfo.class, result);
			response.status = 200;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Posts the parameters to the registration code endpoint and parses the reply as a MobileCode.
	 */
	public static Response<MobileCode> getMobileRegCode(MArrayList params) {

		Response<MobileCode> response = new Response<MobileCode>();
		try {
			String result = Request.postContent(API.getRegMobileCode, params);
			response.result = MobileCode.get(MobileCode.class, result);
			response.status = 200;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Registration posts to the API.getPersonInfo endpoint and parses the reply as a
	 * PersonInfoDto.
	 */
	public static Response<PersonInfoDto> register(MArrayList params) {

		Response<PersonInfoDto> response = new Response<PersonInfoDto>();
		try {
			String result = Request.postContent(API.getPersonInfo, params);
			response.result = PersonInfoDto.get(PersonInfoDto.class, result);
			response.status = 200;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Fetches the recommended users with a resource request and parses them as PersonOfRecommends.
	 */
	public static Response<PersonOfRecommends> getRecommendsUser(
			MArrayList params) {
		Response<PersonOfRecommends> response = new Response<PersonOfRecommends>();
		try {
			String result = Request.getResource(API.recommendUsers, params);
			response.result = PersonOfRecommends.get(PersonOfRecommends.class,
					result);
			response.status = 200;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Fetches the recommended topics with a resource request and parses them as
	 * TopicRecommendsListDto.
	 */
	public static Response<TopicRecommendsListDto> getRecommendsTopic(
			MArrayList params) {
		Response<TopicRecommendsListDto> response = new Response<TopicRecommendsListDto>();
		try {
			String result = Request.getResource(API.recommendTopics, params);
			response.result = TopicRecommendsListDto.get(
					TopicRecommendsListDto.class, result);
			response.status = 200;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Same flow as login but posts to API.esyLogin. The DEBUG branch reads the same canned login
	 * file, and persistence again needs both a token and Constants.isChecked.
	 */
	public static Response<LoginUser> esylogin(Context context,
			MArrayList params) {
		FileOutputStream out = null;
		Response<LoginUser> response = new Response<LoginUser>();
		String res = "";
		try {
			if (Utils.DEBUG) {
				res = FileUtils.readFile("data/login.txt");
			} else {
				res = Request.postContent(API.esyLogin, params);
			}
			JSONObject jobj = new JSONObject(res);
			String access_token = jobj.optString("access_token");
			response.result = LoginUser.get(LoginUser.class, res);
			response.status = 200;

			if (!Utils.isEmpty(access_token)) {
				if (Constants.isChecked) {
					long sub = jobj.optLong("expires_in") * 1000;
					jobj.put("expires_in", sub + System.currentTimeMillis());
					String json = jobj.toString();
					String content = AESUtils.encrypt("YOUR_AES_KEY", json);
					if (FileUtils.write(
							context.getFilesDir() + "/auth.property",
							content)) {
						AESUtils.saveIsAES(context, true);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * Mirrors reLogin against API.esySingleLogin, with the same rule that result is set only once
	 * the session file is written.
	 */
	public static Response<LoginUser> esyreLogin(Context context,
			MArrayList params) {
		FileOutputStream out2 = null;
		Response<LoginUser> response = new Response<LoginUser>();
		try {
			String res = Request.postContent(API.esySingleLogin, params);
			JSONObject jobj = new JSONObject(res);
			String access_token = jobj.optString("access_token");
			if (!Utils.isEmpty(access_token)) {
				long sub = jobj.optLong("expires_in") * 1000;
				jobj.put("expires_in", sub + System.currentTimeMillis());
				String json = jobj.toString();
				String content = AESUtils.encrypt("YOUR_AES_KEY", json);
				if (FileUtils.write(context.getFilesDir() + "/auth.property",
						content)) {
					AESUtils.saveIsAES(context, true);
					response.result = LoginUser.get(LoginUser.class, res);
					response.status = 200;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out2 != null) {
				try {
					out2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * 退出登录
	 * 
	 * @param context
	 */
	public static void LogOut(Context context) {
		UserCenter.DeleteUserInfo(context);
		goNewMainActivity(context);
	}

	/**
	 * Both overloads end in the same login navigation, and showType is not used by the target
	 * method.
	 */
	public static void LogOut(Context context, int showType) {
		UserCenter.DeleteUserInfo(context);
		goNewMainActivity(context, showType);
	}

	/**
	 * 帐号退出后跳转到登录页
	 * 
	 * @param context
	 */
	private static void goNewMainActivity(Context context) {
		Utils.goToLogin(context, true);
	}

	private static void goNewMainActivity(Context context, int showType) {
		Utils.goToLogin(context, true);
	}

	/**
	 * Clears the session written by the login methods and the per-user stores. Order matters here.
	 * The person id is read from the PERSON_FILE preferences before that file is cleared, because
	 * it names the per-user preferences file and keys the GENERAL_FILE lookup.
	 */
	public static void DeleteUserInfo(Context context) {
		// Removing auth.property drops the encrypted session that the login methods wrote.
		File f = new File(context.getFilesDir() + "/auth.property");
		if (f.exists()) {
			f.delete();
		}

		SharedPreferences sp_aes = context.getSharedPreferences(
				Constants.AES, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit_aes = sp_aes.edit();
		edit_aes.clear();

		// Cached roster and notice data are wiped, and commit writes the change synchronously
		// before the method goes on.
		SharedPreferences sp = context.getSharedPreferences("roster",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();

		SharedPreferences sp_notice = context.getSharedPreferences(
				"notice", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit_notice = sp_notice.edit();
		edit_notice.clear();
		edit_notice.commit();

		SharedPreferences sp_personfile = context.getSharedPreferences(
				Constants.PERSON_FILE, Context.MODE_PRIVATE);

		/**
		 * 删除用户的时候要先删除用户数据，然后删除用户的皮肤，特别需要
		 * 注意的就是要将整个skin目录删除，而不是value文件
		 */
		String personId = sp_personfile.getString(Constants.PERSON_ID, "");
		// The per-user preferences file is named by the person id, so clearing it removes that
		// user's settings.
		SharedPreferences pref3 = context.getSharedPreferences(personId,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editors = pref3.edit();
		editors.clear();
		editors.commit();
		// For a normal login, the account's email/mobile, mobile, name and avatar are copied into
		// GENERAL_FILE so they outlive the cleared person file. This copy happens only when the
		// value stored under the person id is empty; that lookup defaults to the
		// LOGIN_EMAIL_MOBILE key constant. For a third-party login the same four keys are blanked
		// instead. Errors in either branch are ignored.
		if (!Constants.isThirdLogion) {
			try {
				SharedPreferences sharedefile = context.getSharedPreferences(
						Constants.GENERAL_FILE, Context.MODE_PRIVATE);
				String login_email_mobile = sharedefile.getString(personId,
						Constants.LOGIN_EMAIL_MOBILE);
				if (TextUtils.isEmpty(login_email_mobile)) {
					SharedPreferences.Editor editor = sharedefile.edit();
					editor.putString(Constants.LOGIN_EMAIL_MOBILE,
							sp_personfile.getString(Constants.LOGIN_EMAIL, ""));
					editor.putString(Constants.MOBILE,
							sp_personfile.getString(Constants.MOBILE, ""));
					editor.putString(Constants.PERSON_NAME,
							sp_personfile.getString(Constants.PERSON_NAME, ""));
					editor.putString(Constants.PERSON_AVATAR,
							sp_personfile.getString(Constants.PERSON_AVATAR,
									""));
					editor.commit();
				}
			} catch (Exception e) {
			}
		} else {
			try {
				SharedPreferences sharedefile = context.getSharedPreferences(
						Constants.GENERAL_FILE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedefile.edit();
				editor.putString(Constants.LOGIN_EMAIL_MOBILE, "");
				editor.putString(Constants.MOBILE, "");
				editor.putString(Constants.PERSON_NAME, "");
				editor.putString(Constants.PERSON_AVATAR, "");
				editor.commit();
			} catch (Exception e) {
			}
		}
		// The person file is cleared only now, after its values have been copied out above.
		sp_personfile.edit().clear().commit();
		SharedPreferences sp3 = context.getSharedPreferences(
				"librarys", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit3 = sp3.edit();
		edit3.clear();
		edit3.commit();

		SharedPreferences sp4 = context.getSharedPreferences(
				"groups", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit4 = sp4.edit();
		edit4.clear();
		edit4.commit();
		// The path comes from the system data directory plus the package name, giving
		// /data/data/<package>/skin/, rather than from getFilesDir.
		String appPath = Environment.getDataDirectory() + "/data/"
				+ context.getPackageName() + "/skin/";
		File filess = new File(appPath);
		FileUtils.deleteAllFiles(filess);

		// Resetting the static login user and the third-platform flag brings in-memory state in
		// line with the cleared storage.
		StaticInfo.loginUser = null;
		Constants.isThirdPlatform = false;
	}


	/**
	 * When the app_flag resource is kjjy or user, this opens JoinActivity directly with switch set
	 * to 0. Other flags fire an implicit intent whose action is the login prefix followed by the
	 * flag. If no activity declares that action, startActivity throws ActivityNotFoundException.
	 */
	public static void goJoinActivity(Context context) {

		String flag = context.getResources().getString(R.string.app_flag);

		if ("kjjy".equals(flag) || "user".equals(flag)) {
			Intent chat = new Intent(context, JoinActivity.class);
			chat.putExtra("switch", 0);
			context.startActivity(chat);
		} else {
			Intent chat = new Intent(Intent.ACTION_MAIN);

			// 过滤action
			chat.setAction("com.norrovan.login"
					+ context.getResources().getString(R.string.app_flag));
			context.startActivity(chat);
		}

	}
}
