/*
 * Static checks on the signed-in user. needPushLogin reads a saved auth file, decrypts it, parses
 * it into StaticInfo.loginUser and decides from its expiry whether sign-in is needed again. The
 * account checks read the id and role flags kept in the private PERSON_FILE preferences and
 * compare them with the owner id of a piece of data.
 */
package com.norrovan.ma.yxy.qiater.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.AESUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;

public class LoginModel {

	/**
	 * 判断是否需要登录，当前总是返回false
	 */
	public static boolean needLogin(String path) {
		return false;
	}

	/**
	 * Returns true when the file at path has no text or decryption yields null. Otherwise it sets
	 * StaticInfo.loginUser as a side effect before deciding, so the parsed user is available even
	 * when false is returned.
	 */
	public static boolean needPushLogin(String path){
		String auth = FileUtils.read(path);
		if (!TextUtils.isEmpty(auth)){
			String authafter="";
			try {
				authafter= AESUtils.decrypt("YOUR_AES_KEY", auth);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// expires_in is compared with System.currentTimeMillis, so it is an absolute time in
			// ms. The window is 5*24*60*60*1000 = 432,000,000 ms. With expires_in three days
			// ahead, 259,200,000 - 432,000,000 is negative, so the result is true.
			if (authafter!=null){
				StaticInfo.loginUser= LoginUser.get(LoginUser.class,authafter);
				// Third-party sign-ins skip the expiry test, so a parsed user on that path never
				// needs login here.
				if (Constants.isThirdPlatform){
					return false;
				}
				// 距离过期不足5天时需要重新登录
				return StaticInfo.loginUser.expires_in-System.currentTimeMillis()-5*24*60*60*1000<0;
			}
		}
		return true;
	}


	/**
	 * True only when a non-empty stored PERSON_ID equals dataId. A missing or empty id always
	 * gives false, and dataId must be non-null once an id is stored.
	 */
	public static boolean accountIsSelf(Context context,String dataId){
		SharedPreferences sp=context.getSharedPreferences(Constants.PERSON_FILE,Context.MODE_PRIVATE);
		if (Utils.isEmpty(sp.getString(Constants.PERSON_ID,""))){
			return false;
		}else if (dataId.equals(sp.getString(Constants.PERSON_ID,""))){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Admin only when PERSON_IS_ADMIN is stored as the string "1". A missing value defaults to
	 * "0", so the result is false.
	 */
	public static boolean accountIsAdmin(Context context){
		SharedPreferences sp=context.getSharedPreferences(Constants.PERSON_FILE,Context.MODE_PRIVATE);
		if (Utils.isEmpty(sp.getString(Constants.PERSON_IS_ADMIN,"0"))){
			return false;
		}

		else if ("1".equals(sp.getString(Constants.PERSON_IS_ADMIN,"0"))){
			return true;
		}
		return false;
	}

	/**
	 * The expert flag is stored as an int, unlike the string admin flag, and only 1 counts.
	 */
	public static boolean accountIsExpert(Context context){
		SharedPreferences sp=context.getSharedPreferences(Constants.PERSON_FILE,Context.MODE_PRIVATE);
		if (sp.getInt(Constants.PERSON_IS_EXPERT,0)==1){
			return true;
		}
		return false;
	}

	/**
	 * An admin ("1") may delete anything; anyone else may delete only data whose id equals their
	 * stored PERSON_ID. The empty-flag branch and the non-admin branch apply that same owner test.
	 */
	public static boolean hasDeletePermisson(Context context,String dataId){
		SharedPreferences sp=context.getSharedPreferences(Constants.PERSON_FILE,Context.MODE_PRIVATE);
		if (Utils.isEmpty(sp.getString(Constants.PERSON_IS_ADMIN,"0"))){
			if (Utils.isEmpty(sp.getString(Constants.PERSON_ID,""))){
				return false;
			}
			else if (dataId.equals(sp.getString(Constants.PERSON_ID,""))){
				return true;
			}
			return false;
		}
		else if ("1".equals(sp.getString(Constants.PERSON_IS_ADMIN,"0"))){
			return true;
		}else {
			if (Utils.isEmpty(sp.getString(Constants.PERSON_ID,""))){
				return false;
			}
			else if (dataId.equals(sp.getString(Constants.PERSON_ID,""))){
				return true;
			}
			return false;
		}
	}

	/**
	 * Returns the same private PERSON_FILE preferences the checks above read, for callers that
	 * need other stored fields.
	 */
	public static SharedPreferences accountSharedPreferences(Context context){
		SharedPreferences sp=context.getSharedPreferences(Constants.PERSON_FILE,Context.MODE_PRIVATE);
		return sp;
	}
}
