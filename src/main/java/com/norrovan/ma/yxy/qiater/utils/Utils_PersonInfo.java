/*
 * Opens a user's personal homepage activity and persists login results. The three navigation
 * helpers start NewPersonalHomepageActivity with a USERID extra, and two of them add USERNAME and
 * USERAVATAR. SaveLoginMessage stores an encrypted third-party login token in an app file. The
 * savePersonInfo overloads copy profile fields from either a raw response or a LoginUser into the
 * given SharedPreferences.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.activity.NewPersonalHomepageActivity;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.Person;
import com.norrovan.ma.yxy.qiater.models.PersonInfoDto;
import com.norrovan.ma.yxy.qiater.models.PersonMainDto;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class Utils_PersonInfo {
  Context context;
  protected static PersonMainDto personMainDto;
  protected static DynamicListDto personMainMessageDto;

  private static MyProgressDialog progressDialog;


  /**
   * 
   * @param context
   * @param UserID
   */
  public static void RequestMainPersonInfo(final Context context, String UserID) {
    Intent intent = new Intent();
    intent.setClass(context, NewPersonalHomepageActivity.class);
    intent.putExtra("USERID", UserID);
    context.startActivity(intent);
  }

  /**
   * 带名字(进入个主页)
   *
   * @param context
   * @param UserID
   * @param name
   * @param avatar
   */
  public static void RequestMainPersonInfoWithNameAndHeaderAvatar(final Context context, String UserID, String name, String avatar) {

    // Finishes every homepage instance already in the application's activity list, so the homepage
    // started below does not stack on an older one.
    for (int i = 0; i < BaseApplication.getAllActivities().size(); i++) {
      if (BaseApplication.getAllActivities().get(i) instanceof NewPersonalHomepageActivity) {
        ((Activity) BaseApplication.getAllActivities().get(i)).finish();
      }
    }
    Intent intent = new Intent();
    intent.setClass(context, NewPersonalHomepageActivity.class);
    intent.putExtra("USERID", UserID);
    intent.putExtra("USERNAME", name);
    intent.putExtra("USERAVATAR", avatar);
    context.startActivity(intent);

  }

  /**
   * 带名字(进入个主页)
   *
   * @param context
   * @param UserID
   * @param name
   * @param avatar
   */
  public static void RequestMainPersonInfoWithNameAndHeaderAvatarAndFlag(final Context context, String UserID, String name, String avatar) {
    Intent intent = new Intent();
    // FLAG_ACTIVITY_NEW_TASK lets this start the activity from a Context that is not an Activity,
    // which Android otherwise rejects.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setClass(context, NewPersonalHomepageActivity.class);
    intent.putExtra("USERID", UserID);
    intent.putExtra("USERNAME", name);
    intent.putExtra("USERAVATAR", avatar);
    context.startActivity(intent);
  }

  public static void SaveLoginMessage(Context context, String value) {
    FileOutputStream outputStream = null;
    try {
      JSONObject body = new JSONObject(value);
      String token = body.optString("access_token");
      // The third-party flag is read from its own preferences file and defaults to false when it
      // was never set.
      SharedPreferences sp = context.getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE);
      boolean isthird = sp.getBoolean(Constants.ISTHIRD, false);
      // Only third-party logins that returned a non-empty access_token are written; in every other
      // case the method stores nothing.
      if (!Utils.isEmpty(token) && isthird) {
        long expires_in = body.optLong("expires_in");
        // Converts the relative lifetime in seconds into an absolute expiry in milliseconds. For
        // example, expires_in 7200 becomes 7,200,000 plus the current time.
        body.put("expires_in", expires_in * 1000 + System.currentTimeMillis());
        String content = body.toString();
        content = AESUtils.encrypt("YOUR_AES_KEY", content);
        // The encrypted JSON goes to auth.property in the app's private files directory. saveIsAES
        // records that the stored content is encrypted only when the write succeeded.
        boolean save = FileUtils.write(context.getFilesDir() + "/auth.property", content);
        if(save){
          AESUtils.saveIsAES(context,true);
        }
      }
    } catch (Exception e) {
      // Parse and encryption failures are printed and stop the method before anything is written.
      e.printStackTrace();

    } finally {
      try {
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static void savePersonInfo(String response, SharedPreferences sharePerference, boolean save, String et_login_email) {
    // Fields are read from dto.data, and the login email is stored only when save is true.
    // FIRSTLOGIN is set true on every call, and commit writes synchronously.
    PersonInfoDto dto = PersonInfoDto.get(PersonInfoDto.class, response);
    SharedPreferences.Editor editor = sharePerference.edit();
    editor.putString(Constants.PERSON_ID, dto.data.id);
    editor.putString(Constants.PERSON_NETWORKID, dto.data.network_id);
    editor.putString(Constants.PERSON_NAME, dto.data.name);
    editor.putString(Constants.PERSON_RESUME, dto.data.resume);
    editor.putString(Constants.MOBILE, dto.data.mobile);
    if (save) {
      editor.putString(Constants.LOGIN_EMAIL, et_login_email);
    }
    editor.putString(Constants.PERSON_AVATAR, dto.data.avatar);
    editor.putString(Constants.PERSON_EMAIL, dto.data.email);
    editor.putString(Constants.PERSON_COMPANY, dto.data.company);
    editor.putInt(Constants.PERSON_IS_EXPERT, dto.data.isExpert);
    editor.putBoolean(Constants.FIRSTLOGIN, true);
    editor.commit();
  }

  /**
   * Works like the response overload but also stores csp_token, is_admin and the AUTOLOGIN choice
   * taken from Constants.isChecked. A LoginUser without a user writes nothing, and any exception
   * is swallowed without logging.
   */
  public static void savePersonInfo(LoginUser loginUser, SharedPreferences sharePerference, boolean save, String et_login_email) {
    try {
      Person person = loginUser.user;
      if (person != null) {
        SharedPreferences.Editor editor = sharePerference.edit();
        editor.putString(Constants.PERSON_ID, person.id);
        editor.putString(Constants.PERSON_NETWORKID, person.network_id);
        editor.putString(Constants.PERSON_NAME, person.name);
        editor.putString(Constants.PERSON_RESUME, person.resume);
        editor.putString(Constants.MOBILE, person.mobile);
        editor.putString(Constants.CSP_TOKEN, loginUser.csp_token);

        if (save) {
          editor.putString(Constants.LOGIN_EMAIL, et_login_email);
        }
        editor.putString(Constants.PERSON_AVATAR, person.avatar);
        editor.putString(Constants.PERSON_EMAIL, person.email);
        editor.putString(Constants.PERSON_COMPANY, person.company);
        editor.putString(Constants.PERSON_IS_ADMIN, person.is_admin);
        editor.putInt(Constants.PERSON_IS_EXPERT, person.isExpert);
        editor.putBoolean(Constants.FIRSTLOGIN, true);
        editor.putBoolean(Constants.AUTOLOGIN, Constants.isChecked);
        editor.commit();
      }
    } catch (Exception e) {

    }
  }


}
