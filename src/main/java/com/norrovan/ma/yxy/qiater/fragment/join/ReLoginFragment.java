/*
 * Re-login screen for a returning user: it shows the saved avatar and name, takes the account from
 * saved preferences and asks only for a password. Submitting through the button or IME go/enter
 * calls requestLogin, which sends a password-grant login request under task id 100 with this
 * fragment as listener. onResponseStart and onResponseFinish toggle the button label, and
 * onResponseSuccess and onResponseFailure handle the outcome. On success the token response may be
 * stored encrypted in the files dir, the user and credentials are saved to preferences, and goMain
 * chooses the next activity from the host intent's extras. Other links open password recovery or
 * ask the host through mCallback to switch to registration or switch-account login.
 */
package com.norrovan.ma.yxy.qiater.fragment.join;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.AnnouncementActivity;
import com.norrovan.ma.yxy.qiater.BackPassword;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.models.LoginErrorDto;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.MStrOperate;
import com.norrovan.ma.yxy.qiater.utils.AESUtils;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.MD5;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ReLoginFragment extends BaseJoinFragment implements View.OnClickListener, ResponseListener<ResultDto> {
    private Button btnSubmit;
    private Button reg;
    private EditText editPassword; // 输入密码
    private InputMethodManager imm;
    private CircularImage mHeadView;
    private TextView tv_forgetpassword;
    private TextView mSwtichAccount; // 切换账号
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView tv_loginName;

    /**
     * General preferences file: the account, display name and avatar are read from it here and
     * rewritten after a successful login.
     */
    private SharedPreferences generalSp;

    /**
     * 用户名
     */
    private String loginUserName;
    /**
     * The account and password are captured when the request is sent, so the success handler saves
     * the credentials that were actually submitted.
     */
    private String loginPassword;

    @Override
    public int getRootViewId() {
        return R.layout.login_second;
    }

    public void initJoinView(View view) {
        super.initJoinView(view);
        // This must be assigned before the avatar and name lookups below and before any
        // getLoginUserName call.
        this.generalSp = getActivity().getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE);


        btnSubmit = (Button) view.findViewById(R.id.button_signin);
        btnSubmit.setOnClickListener(this);
        tv_loginName = (TextView) view.findViewById(R.id.tv_loginName);
        mHeadView = (CircularImage) view.findViewById(R.id.info);
        mHeadView.setType(1);
        mSwtichAccount = (TextView) view.findViewById(R.id.swtich_account);
        mSwtichAccount.setOnClickListener(this);
        reg = (Button) view.findViewById(R.id.button_reg);
        reg.setOnClickListener(this);
        editPassword = (EditText) view.findViewById(R.id.login_password);
        editPassword.setOnClickListener(this);
        // 回车
        editPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Accepts the soft keyboard's Go action or a hardware Enter key. event is checked
                // for null first, because IME actions can arrive without a key event.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    try {
                        // imm is only assigned in onActivityCreated; the try keeps a null or
                        // failing manager from blocking the login call.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    requestLogin();
                    handled = true;
                }
                return handled;
            }
        });
        tv_forgetpassword = (TextView) view.findViewById(R.id.tv_forgetpassword);
        tv_forgetpassword.setOnClickListener(this);

        String avatarUrl = generalSp.getString(Constants.PERSON_AVATAR, "");
        if (getActivity() != null) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
        // The avatar URL and name come from the keys the success handler writes, so they show the
        // last user who logged in.
        imageLoader.displayImage(avatarUrl, mHeadView, Utils.default_person_icon_options, new SimpleImageLoadingListener());
        tv_loginName.setText(generalSp.getString(Constants.PERSON_NAME, ""));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The input manager is fetched after the view exists, so it is still null while
        // initJoinView runs.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnSubmit)) {
            try {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
            }
            requestLogin();
        } else if (v.equals(tv_forgetpassword)) { // 忘记密码
            Intent intent = new Intent(getActivity(), BackPassword.class);
            getActivity().startActivity(intent);
        } else if (v.equals(reg)) {
            // These calls go through the host's switchView, which records the code in its history;
            // switch-account shows the login screen with a back button.
            mCallback.onSwitchListener(JoinActivity.REG_VIEW);
        } else if (v.equals(mSwtichAccount)) {
            mCallback.onSwitchListener(JoinActivity.LOGIN_FROM_SWITCH_VIEW);
        }
    }

    private void requestLogin() {
        // The session is marked as a normal, non-third-party login before validation, so the flag
        // is written even when nothing is sent.
        saveIsThirdLogion(false);
        loginUserName = getLoginUserName();
        loginPassword = editPassword.getText().toString();
        // The saved account and the typed password must both pass MStrOperate.hasValue; otherwise
        // only a toast is shown and no request is made.
        if (MStrOperate.hasValue(loginUserName) && MStrOperate.hasValue(loginPassword)) {
            RequestParams params = new RequestParams();
            params.put("username", loginUserName);
            params.put("password", loginPassword);
            // 100 is the task id that each listener callback in this class switches on.
            request(100, params);
        } else {

            Toast.makeText(getActivity(), R.string.userpw_not_null, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 登录的账号：重新登录用保存的账号，没有时用保存的手机号
     */
    protected String getLoginUserName() {
        String loginUserName = generalSp.getString(Constants.LOGIN_EMAIL_MOBILE, "");

        if (TextUtils.isEmpty(loginUserName)) {
            loginUserName = generalSp.getString(Constants.MOBILE, "");
        }
        return loginUserName;
    }

    private void request(int flagLogin, RequestParams params) {
        switch (flagLogin) {
            case 100:
                // The password-grant type and client credentials are added to the
                // username/password parameters before the request is posted.
                params.put("grant_type", "password");
                params.put("client_id", Constants.client_id);
                params.put("client_secret", Constants.client_secret);
                UserModelCenter userModelCenter = new UserModelCenter();
                // The result comes back through this fragment's ResponseListener methods, tagged
                // with the same task id.
                userModelCenter.postRequest(API.loginURI, params, flagLogin, this);
                break;
        }
    }

    private void goMain() {
        try {
            // A notice bundle with from=notice opens that notice's detail and finishes the host
            // without going to main. If the bundle lacks "from", getString returns null, equals
            // throws, the exception is swallowed and the normal path below runs.
            Bundle bundle = getActivity().getIntent().getBundleExtra("notice_info");
            if (bundle != null) {
                String from = bundle.getString("from");
                if (from.equals("notice")) {
                    String noticeDetailId = bundle.getString("DETAILID");
                    Intent it = new Intent(getActivity(), AnnouncementActivity.class);
                    it.putExtra("DETAILID", noticeDetailId);
                    it.putExtra("from", from);
                    startActivity(it);
                    getActivity().finish();
                    return;
                }
            }
        } catch (Exception e) {
        }

        try {
            // The next two blocks together give: reply=false opens main; reply=true with
            // goToNewMainActivityFlag=false opens main; reply=true with the flag true opens
            // nothing and only finishes.
            boolean isReply = getActivity().getIntent().getBooleanExtra("reply", false);
            if (!isReply) {
                goToNewMainActivity();
            }
        } catch (Exception e) {
        }

        try {
            boolean isFromPictureGroup = getActivity().getIntent().getBooleanExtra("goToNewMainActivityFlag", false);
            if (!isFromPictureGroup && getActivity().getIntent().getBooleanExtra("reply", false)) {
                goToNewMainActivity();
            }
        } catch (Exception e) {
        }
        // Every path that reaches here finishes the host activity, whether or not main was
        // started.
        getActivity().finish();
    }

    private void goToNewMainActivity() {
        Intent intent = new Intent(getActivity(), NewMainActivity.class);
        intent.putExtra("INDEX", 0);
        intent.putExtra("thirdplatform", false);
        startActivity(intent);
    }

    protected void saveIsThirdLogion(boolean flag) {
        // The flag lives in its own preferences file and is written with a synchronous commit.
        SharedPreferences sp = getActivity().getSharedPreferences(Constants.THIRD_LOGION, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(Constants.ISTHIRD, flag);
        edit.commit();
    }

    @Override
    public void onResponseStart(int taskId) {
        switch (taskId) {
            case 100:
                // The label shows progress while the request runs and is set back in
                // onResponseFinish.
                btnSubmit.setText("登录中...");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto resultdto, String content) {
        switch (taskId) {
            case 100:

                FileOutputStream output = null;
                boolean isOpen = false;
                // The parsed result is used for the user data, while the raw JSON content is
                // parsed again separately for the signature check and token storage.
                LoginUser obj = (LoginUser) resultdto;
                JSONObject jo = null;
                try {
                    jo = new JSONObject(content);
                    String signInfo = "";
                    try {
                        signInfo = jo.optString("signature");
                    } catch (Exception e) {
                    }
                    boolean isRightDNS;
                    // A response without a signature is accepted. One with a signature must pass
                    // MD5.isSingInfo, and on failure the break leaves the switch, so no user is
                    // saved, no toast appears and goMain is not reached.
                    if (TextUtils.isEmpty(signInfo)) {
                        isRightDNS = true;
                    } else {
                        isRightDNS = MD5.isSingInfo(getActivity(), signInfo);
                    }
                    if (!isRightDNS) {
                        break;
                    }
                    String accessToken = jo.optString("access_token");
                    boolean isCollectLoginInfo = !Utils.isEmpty(accessToken);
                    // The token response is stored only when an access token came back and
                    // Constants.isChecked is set.
                    if (isCollectLoginInfo && Constants.isChecked) {
                        // expires_in is treated as seconds and turned into an absolute deadline in
                        // epoch milliseconds; for example, 7200 becomes 7,200,000 plus the current
                        // time.
                        jo.put("expires_in", jo.optLong("expires_in") * 1000 + System.currentTimeMillis());
                        String encryptString = AESUtils.encrypt("YOUR_AES_KEY", jo.toString());

                        // The encrypted JSON is written to auth.property in the app files dir, and
                        // the AES flag is recorded only when the write succeeds.
                        String path = getActivity().getFilesDir() + "/auth.property";
                        boolean write = FileUtils.write(path, encryptString);
                        if (write) {
                            AESUtils.saveIsAES(getActivity(), true);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    if (isOpen) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    // The global login user is replaced before the token check, so a result
                    // without a token also becomes StaticInfo.loginUser.
                    StaticInfo.loginUser = obj;
                    if (!Utils.isEmpty(StaticInfo.loginUser.access_token)) {
                        try {
                            Utils.setIsThirdLogion(getActivity(), false);
                        } catch (Exception e) {
                        }
                        try {
                            Utils.setDeviceLoginFlag(getActivity(), false);
                        } catch (Exception e) {

                        }

                        // The user is saved into the person preferences file along with the email
                        // previously stored in the general file.
                        Utils_PersonInfo.savePersonInfo(obj, getActivity().getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE), true, generalSp.getString(Constants.PERSON_EMAIL, ""));
                        Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                        try {
                            SharedPreferences generalSp = getActivity().getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = generalSp.edit();
                            // These are the keys initJoinView and getLoginUserName read, so the
                            // next re-login shows this user's account, name and avatar. If
                            // obj.user is null, the block throws and is silently skipped.
                            editor2.putString(Constants.LOGIN_EMAIL_MOBILE, loginUserName);
                            editor2.putString(Constants.PERSON_NAME, obj.user.name);
                            editor2.putString(Constants.MOBILE, obj.user.mobile);
                            editor2.putString(Constants.PERSON_AVATAR, obj.user.avatar);

                            editor2.commit();
                        } catch (Exception e) {
                        }
                        try {
                            Utils.setUsernameAndPassword(getActivity(), loginUserName, loginPassword);
                        } catch (Exception e) {
                        }
                        goMain();
                    } else {
                        // Without a token, the server's error_description carried in the result is
                        // shown and the screen stays.
                        Toast.makeText(getActivity(), StaticInfo.loginUser.error_description, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions not caught inside, such as a null result making the token check
                    // throw, end in a generic failure toast.
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(int taskId, String content) {
        switch (taskId) {
            case 100:
                LoginErrorDto loginError = null;
                try {
                    // Content that cannot be parsed leaves loginError null, which leads to the
                    // generic failure toast below.
                    loginError = LoginErrorDto.get(LoginErrorDto.class, content);
                } catch (Exception e) {
                }
                try {
                    if (loginError != null && !TextUtils.isEmpty(loginError.error_description)) {
                        // The server's wrong-username-or-password message is narrowed to a
                        // wrong-password message, because on this screen the account comes from
                        // saved preferences.
                        if ("错误的用户名或密码".equals(loginError.error_description)) {
                            loginError.error_description = "密码错误";
                        }

                        // getActivity is null once the fragment has detached before the response
                        // arrives, so the toast is skipped then.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), loginError.error_description, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFinish(int taskId) {
        switch (taskId) {
            case 100:
                // Restores the submit label that onResponseStart replaced.
                btnSubmit.setText("登录");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseSuccess(int isLocked, int taskId, ResultDto t, String content) {

    }

    @Override
    public void onResponseFailure(int isLocked, int taskId, String content) {

    }
}
