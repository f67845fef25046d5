/*
 * Runs a sign-up screen for a mobile number. It checks the form, asks the server for an SMS
 * activation code, posts the registration, then logs in with the same credentials and loads the
 * profile before opening the main activity. Every server call goes through request() with an
 * integer type: 201 for the code, 202 for registration and 100 for login. The ResponseListener
 * callbacks switch on the same type to start the next step. Unfinished input is saved to general
 * preferences in onStop and restored once by initJoinView, unless isRegCompleted has been set.
 */
package com.norrovan.ma.yxy.qiater.fragment.join;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.WebViewActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.business.UserModelCenter;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.PersonInfoDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.MStrOperate;
import com.norrovan.ma.yxy.qiater.utils.AESUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.MD5;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.RegisterEvent;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class RegisterFragment extends BaseJoinFragment implements View.OnClickListener, ResponseListener<ResultDto> {

    /**
     * Row containers around the inputs; tapping one focuses its field and raises the soft keyboard
     * in onClick.
     */
    private LinearLayout ll_regist_cell_number, ll_regist_password, ll_user_nickname;
    private EditText editMobile, editPassword, editVerificationCode, editNickName;
    private TextView get_reg_code, register_proto, regist_password, user_nickname, regist_activate_code;
    private Button btnSubmit;
    private MyProgressDialog progressDialog;
    /**
     * isRegCompleted is set by any registration answer (success, failure or finish) or by a
     * RegisterEvent with refreshFlag; while it is true, onStop stops saving the draft form.
     */
    private boolean isExpires = false, isRegCompleted;
    private CheckBox readInfo;
    /**
     * General preferences that hold the draft mobile, password and nickname between visits; opened
     * in onCreateView, or lazily in onStop if that failed.
     */
    private SharedPreferences generalSp;
    /**
     * Obtained in onActivityCreated and used only by the row taps in onClick.
     */
    private InputMethodManager imm;

    /**
     * Guards the get-code button: false while the countdown runs, so extra taps on the button are
     * ignored.
     */
    private boolean canClickAble = true;
    /**
     * Seconds shown on the code button; reset to 60 when a countdown ends, and set to 0 by a
     * failed code request so the next tick ends the countdown.
     */
    private int countDownSecond = 60;
    /**
     * Countdown driven by delayed messages to itself. Each message shows the current value and
     * then decrements it. Starting at 60, the labels run from 60 to 0; the message showing 0
     * leaves -1, which takes the else branch and restores the button.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // The post-decrement shows the value before lowering it, so the label reaches 0 before
            // the reset.
            get_reg_code.setText((countDownSecond--) + "秒");
            if (countDownSecond >= 0) {
                canClickAble = false;
                // Each tick schedules the next one a second later, and re-asserts the lock in case
                // a response re-opened it.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Restoring 60 here lets a later tap start a full countdown again.
                countDownSecond = 60;
                get_reg_code.setEnabled(true);
                canClickAble = true;
                get_reg_code.setBackgroundResource(R.drawable.btn_pink_light_bg_4dp);
                get_reg_code.setText("获取激活码");
            }
        }
    };

    /**
     * Supplies the layout resource for this screen.
     */
    @Override
    public int getRootViewId() {
        return R.layout.activity_new_register;
    }

    /**
     * Looks up and wires every view that this fragment uses, then restores a saved draft if one
     * exists.
     */
    @Override
    public void initJoinView(View root) {

        super.initJoinView(root);

        btnSubmit = (Button) root.findViewById(R.id.button_reg);
        btnSubmit.setOnClickListener(this);

        editMobile = (EditText) root.findViewById(R.id.user_phone);
        editMobile.setOnClickListener(this);
        editMobile.setEnabled(true);

        editPassword = (EditText) root.findViewById(R.id.reg_password);
        editPassword.setOnClickListener(this);

        editNickName = (EditText) root.findViewById(R.id.reg_nickName);

        editVerificationCode = (EditText) root.findViewById(R.id.verification_code);

        get_reg_code = (TextView) root.findViewById(R.id.get_reg_code);
        get_reg_code.setOnClickListener(this);

        readInfo = (CheckBox) root.findViewById(R.id.rememberme);

        register_proto = (TextView) root.findViewById(R.id.register_proto);
        register_proto.setOnClickListener(this);

        regist_password = (TextView) root.findViewById(R.id.regist_password);
        regist_password.setText("密　　码");

        user_nickname = (TextView) root.findViewById(R.id.user_nickname);
        user_nickname.setText("昵　　称");

        ll_regist_cell_number = (LinearLayout) root.findViewById(R.id.ll_regist_cell_number);
        ll_regist_password = (LinearLayout) root.findViewById(R.id.ll_regist_password);
        ll_user_nickname = (LinearLayout) root.findViewById(R.id.ll_user_nickname);
        regist_activate_code = (TextView) root.findViewById(R.id.regist_activate_code);
        ll_regist_cell_number.setOnClickListener(this);
        ll_regist_password.setOnClickListener(this);
        ll_user_nickname.setOnClickListener(this);
        regist_activate_code.setOnClickListener(this);


        // Only non-empty saved values overwrite the fields, so an empty draft leaves the layout
        // defaults alone.
        if (generalSp != null) {
            String reg_mobile = generalSp.getString(Constants.REG_MOBILE, "");
            if(!TextUtils.isEmpty(reg_mobile)) {
                editMobile.setText(reg_mobile);
            }

            String reg_nickname = generalSp.getString(Constants.REG_NICKNAME, "");
            if(!TextUtils.isEmpty(reg_nickname)) {
                editNickName.setText(reg_nickname);
            }

            String reg_password = generalSp.getString(Constants.REG_PASSWORD, "");
            if(!TextUtils.isEmpty(reg_password)) {
                editPassword.setText(reg_password);
            }

            // The draft is cleared right after it is restored, so it is offered once; onStop
            // writes it again if registration is still not complete.
            SharedPreferences.Editor editor = generalSp.edit();
            editor.putString(Constants.REG_MOBILE, "");
            editor.putString(Constants.REG_PASSWORD, "");
            editor.putString(Constants.REG_NICKNAME, "");
            editor.commit();
        }

    }

    /**
     * One listener serves the submit button, the code button, the terms link and the four rows; it
     * dispatches by comparing view identity.
     */
    @Override
    public void onClick(View v) {

        if (v.equals(btnSubmit)) {

            String mobile = editMobile.getText().toString();
            String password = editPassword.getText().toString();
            String nickName = editNickName.getText().toString();
            String veriCode = editVerificationCode.getText().toString();

            // With all four fields filled, the rules are checked in order and only the first one
            // that fails shows a toast. For example, a valid number with the 5-character password
            // "abc12" stops at the password length check.
            if (MStrOperate.hasValue(mobile) && MStrOperate.hasValue(password) && MStrOperate.hasValue(nickName) && MStrOperate.hasValue(veriCode)) {
                // 非空处理
                if (!Utils.isMobileNO(mobile)) {
                    editMobile.setTextColor(Color.RED);
                    Toast.makeText(getActivity(), R.string.mobile_fromat_error, Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6 || password.length() > 20) {
                    Toast.makeText(getActivity(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
                } else if (nickName.length() < 2 || nickName.length() > 20) {
                    Toast.makeText(getActivity(), R.string.nickname_length_error, Toast.LENGTH_SHORT).show();
                } else if (!readInfo.isChecked()) {
                    Toast.makeText(getActivity(), "请选择同意条款！", Toast.LENGTH_SHORT).show();
                } else {
                    // 一切OK了，请求服务器注册

                    RequestParams params = new RequestParams();
                    params.put("mobile", mobile);
                    params.put("password", password);
                    params.put("name", nickName);
                    params.put("client_id", Constants.client_id);
                    params.put("type", "mobile");
                    params.put("registCode", veriCode);
                    // The registration source comes from a channel meta-data key in the
                    // application manifest. If that lookup throws, it falls back to a string
                    // resource, and then to "common".
                    String regsource;
                    try {
                        ApplicationInfo appInfo = getActivity()
                                .getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                        regsource = appInfo.metaData.getString("BaiduMobAd_CHANNEL");

                    } catch (Exception e) {
                        try {
                            regsource = this.getResources().getString(R.string.regsource_value);
                        } catch (Exception ex) {
                            regsource = "common";

                        }
                    }
                    // Prefixed with the account type; for example, channel "store1" is sent as
                    // "mobile_store1".
                    params.put("regsource", "mobile" + "_" + regsource);
                    request(202, params);

                }
            } else if (MStrOperate.hasValue(mobile) && MStrOperate.hasValue(password)) {
                if (!MStrOperate.hasValue(nickName)) {
                    Toast.makeText(getActivity(), R.string.nickname_fromat_error, Toast.LENGTH_SHORT).show();
                } else if (!MStrOperate.hasValue(veriCode)) {
                    Toast.makeText(getActivity(), R.string.verfiy_fromat_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.userpw_not_null, Toast.LENGTH_SHORT).show();
            }

        } else if (v.equals(get_reg_code) && canClickAble) {
            RequestParams params = new RequestParams();
            String tel = editMobile.getText().toString();
            if (!TextUtils.isEmpty(tel)) {
                if (Utils.isMobileNO(tel)) {
                    // The countdown and the lock start before the request is sent, so the button
                    // is blocked even while the request is still pending.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    get_reg_code.setBackgroundResource(R.drawable.btn_grayt_bg_3dp);
                    get_reg_code.setEnabled(false);
                    canClickAble = false;
                    params.put("mobile", tel);
                    params.put("client_id", Constants.client_id);
                    request(201, params);
                } else {
                    Toast.makeText(getActivity(), R.string.mobile_fromat_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.reg_no_mobile, Toast.LENGTH_SHORT).show();
            }

        } else if (v.equals(register_proto)) {
            Intent protocal = new Intent();
            protocal.setClass(getActivity(), WebViewActivity.class);
            startActivity(protocal);

        } else if (v.equals(ll_regist_cell_number)) {
            editMobile.requestFocus();
            imm.showSoftInput(editMobile, 0);

        } else if (v.equals(ll_regist_password)) {
            editPassword.requestFocus();
            imm.showSoftInput(editPassword, 0);


        } else if (v.equals(ll_user_nickname)) {
            editNickName.requestFocus();
            imm.showSoftInput(editNickName, 0);


        } else if (v.equals(regist_activate_code)) {
            editVerificationCode.requestFocus();
            imm.showSoftInput(editVerificationCode, 0);

        }
    }

    /**
     * Makes a fresh UserModelCenter for each call and posts to it. The requestType is passed
     * through so the callbacks below can tell the answers apart; unknown types send nothing. Each
     * debug print is wrapped in its own try so that logging cannot stop the request.
     */
    private void request(int requestType, RequestParams params) {

        switch (requestType) {
            case 100:
                UserModelCenter UMC = new UserModelCenter();
                try {
                    com.norrovan.ma.yxy.qiater.utils.Utils.print("REQUEST:" + API.loginURI);
                } catch (Exception e) {
                }
                UMC.postRequest(API.loginURI, params, requestType, this);
                break;
            case 201:
                //获取手机验证码接口
                UserModelCenter Code_Center = new UserModelCenter();
                try {
                    com.norrovan.ma.yxy.qiater.utils.Utils.print("REQUEST:" + API.getRegMobileCode + "?" + params);
                } catch (Exception e) {
                }
                Code_Center.postRequest(API.getRegMobileCode, params, requestType, this);
                break;
            case 202:

                // 新注册接口
                UserModelCenter UMC_reg = new UserModelCenter();
                try {
                    com.norrovan.ma.yxy.qiater.utils.Utils.print("REQUEST:" + API.getPersonInfo);
                } catch (Exception e) {
                }
                UMC_reg.postRequest(API.getPersonInfo, params, requestType, this);
                break;
        }
    }

    /**
     * Loads the profile of the user who just logged in, with the common parameters added by
     * Utils.getRequestParams. On success it saves the profile and the credentials, then moves to
     * the main screen. On failure it only shows a toast, and the user stays on this screen.
     */
    private void getPersonInfo() {
        try {
            final RequestParams params_person = new RequestParams();
            Utils.getRequestParams(params_person);
            TwitterRestClient.get(API.getPersonInfo, params_person, new MyResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // Saves the raw response to the person preference file before the typed parse
                    // below, so this copy is kept even if that parse fails.
                    Utils_PersonInfo.savePersonInfo(response,
                            getActivity().getSharedPreferences(Constants.PERSON_FILE, Activity.MODE_PRIVATE), false,
                            "");

                    try {
                        // If parsing fails or data is null, the catch skips the whole
                        // general-preferences write, but the credential save and the navigation
                        // below still run.
                        PersonInfoDto personinfoDto = PersonInfoDto.get(PersonInfoDto.class, response);
                        SharedPreferences generalSp = getActivity().getSharedPreferences(Constants.GENERAL_FILE,
                                Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = generalSp.edit();
                        // The login identifier stored here is the number as typed, not the one in
                        // the server profile.
                        editor.putString(Constants.LOGIN_EMAIL_MOBILE, editMobile.getText().toString());
                        editor.putString(Constants.PERSON_NAME, personinfoDto.data.name);
                        editor.putString(Constants.MOBILE, personinfoDto.data.mobile);
                        editor.putString(Constants.PERSON_AVATAR, personinfoDto.data.avatar);
                        editor.commit();
                    } catch (Exception e) {
                    }
                    try {
                        // Exceptions are swallowed so a storage failure cannot block navigation to
                        // the main screen.
                        Utils.setUsernameAndPassword(getActivity(), editMobile.getText().toString(), editPassword
                                .getText().toString());
                    } catch (Exception e) {
                    }

                    Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
                    getRecommentData();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * Finishing the host activity removes the registration screen from the back stack.
     */
    private void getRecommentData() {
        Intent intent = new Intent(getActivity(),NewMainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only registration shows a progress dialog. A new one is built for each request and dismissed
     * in onResponseFinish.
     */
    @Override
    public void onResponseStart(int requestType) {
        switch (requestType) {
            case 202:

                try {
                    if (getActivity() != null) {
                        progressDialog = new MyProgressDialog(getActivity(), R.style.CustomProgressDialog, "注册中...");
                    }
                    // Stays null if the fragment was detached at the start, so nothing is shown.
                    if (progressDialog != null)
                        progressDialog.show();

                } catch (Exception e) {
                    Utils.print(e);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Chains the steps: a successful registration triggers a login (100), and a successful login
     * triggers the profile fetch.
     */
    @Override
    public void onResponseSuccess(int requestType, ResultDto result, String response) {
        switch (requestType) {
            case 202:
                try {
                    // Any registration answer marks the flow complete, even when success is false,
                    // so the draft is not saved afterwards.
                    isRegCompleted = true;
                    // Assumes the model center parsed type 202 into a PersonInfoDto; a failed cast
                    // lands in the outer catch and is only logged.
                    PersonInfoDto personInfoDto = (PersonInfoDto) result;
                    {
                        if (personInfoDto.success) {
                            RequestParams params = new RequestParams();
                            params.put("username", editMobile.getText().toString());
                            params.put("password", editPassword.getText().toString());
                            // OAuth 2 password grant, using the same mobile number and password
                            // that were just registered.
                            params.put("grant_type", "password");
                            params.put("client_id", Constants.client_id);
                            params.put("client_secret", Constants.client_secret);
                            request(100, params);
                        } else {
                            try {
                                if (getActivity() != null) {
                                    // Shows the server's own message; if showing it throws, a
                                    // generic failure toast is shown instead.
                                    Toast.makeText(getActivity(), personInfoDto.message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "注册失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    Utils.print(e);
                    break;
                }
                break;
            case 201:
                try {
                    // Re-opens the button once the code is sent. While the countdown is still
                    // running, its next tick sets canClickAble back to false, so taps stay ignored
                    // until it ends.
                    get_reg_code.setEnabled(true);
                    canClickAble = true;

                } catch (Exception e) {
                    Utils.print(e);
                }

                break;
            case 100:
                try {
                    LoginUser loginUser = ((LoginUser) result);
                    FileOutputStream output = null;
                    try {
                        // The raw JSON is read again here to get fields the LoginUser model may
                        // not carry: signature, access_token and expires_in.
                        JSONObject obj = new JSONObject(response);
                        String signature = "";
                        try {
                            signature = obj.optString("signature");
                        } catch (Exception e) {
                        }
                        // An empty signature skips the check. A signature that MD5.isSingInfo
                        // rejects returns at once, so the global login user is never set and
                        // nothing is stored.
                        if (!TextUtils.isEmpty(signature) && !MD5.isSingInfo(getActivity(), signature)) {
                            return;
                        }

                        String access_token = obj.optString("access_token");
                        if (!Utils.isEmpty(access_token)) {
                            if (Constants.isChecked) {
                                // Turns the relative lifetime in seconds into an absolute time in
                                // epoch milliseconds. For example, 7200 at time T becomes T +
                                // 7,200,000.
                                long expires_in = obj.optLong("expires_in");
                                expires_in = System.currentTimeMillis() + expires_in * 1000;
                                obj.put("expires_in", expires_in);
                                String localuserinfo = obj.toString();
                                // The token JSON is encrypted before it is written. The AES flag
                                // is saved only if FileUtils.write reports success.
                                localuserinfo = AESUtils
                                        .encrypt("YOUR_AES_KEY", localuserinfo);
                                if (FileUtils.write(getActivity().getFilesDir() + "/auth.property", localuserinfo)) {
                                    AESUtils.saveIsAES(getActivity(), true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        // Runs whether or not the file storage above succeeded, because that block
                        // catches its own exceptions.
                        StaticInfo.loginUser = loginUser;
                        // A non-empty token marks this as a normal, non-third-party login and
                        // saves the person data tagged with the typed mobile number. The flag
                        // calls are wrapped separately so one failing does not skip the others.
                        if (!Utils.isEmpty(StaticInfo.loginUser.access_token)) {
                            try {
                                Utils.setIsThirdLogion(getActivity(), false);
                            } catch (Exception e) {
                            }
                            try {
                                Utils.setDeviceLoginFlag(getActivity(), false);
                            } catch (Exception e) {
                            }

                            Utils_PersonInfo.savePersonInfo(loginUser,
                                    getActivity().getSharedPreferences(Constants.PERSON_FILE, Activity.MODE_PRIVATE),
                                    true, editMobile.getText().toString());

                            getPersonInfo();

                        } else {
                            if (getActivity() != null) {
                                // Without a token, the server's error_description is shown
                                // instead.
                                Toast.makeText(getActivity(), StaticInfo.loginUser.error_description, Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        // Any exception here, such as a null LoginUser, turns into a generic
                        // login-failure toast.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    Utils.print(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The status-code overloads do nothing; all handling is in the overloads keyed only by request
     * type.
     */
    @Override
    public void onResponseSuccess(int statusCode, int requestType, ResultDto result, String response) {

    }

    /**
     * Shows an error message for each request type. The code failure also ends the countdown
     * early.
     */
    @Override
    public void onResponseFailure(int requestType, String response) {
        switch (requestType) {
            case 202:
                try {
                    // A failed registration also counts as completed, so the draft is not saved
                    // from this point on.
                    isRegCompleted = true;
                    try {
                        // Tries to read the server's message from the error body; if the body
                        // cannot be parsed, a generic toast is shown.
                        PersonInfoDto personInfoDto = PersonInfoDto.get(PersonInfoDto.class, response);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), personInfoDto.message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "注册失败!", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    Utils.print(e);
                }

                break;
            case 100:
                try {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.print(e);
                }
                break;
            case 201:
                try {
                    // Setting 0 makes the next countdown tick show 0, leave -1 and restore the
                    // button, so it re-opens within about a second.
                    countDownSecond = 0;
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "获取短信验证码失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utils.print(e);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onResponseFailure(int statusCode, int requestType, String response) {

    }

    /**
     * Only registration needs cleanup: the dialog is dismissed if it is still showing.
     */
    @Override
    public void onResponseFinish(int requestType) {
        switch (requestType) {
            case 202:
                try {
                    isRegCompleted = true;
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    Utils.print(e);
                }
                break;
        }

    }

    /**
     * Gets the input method manager used by the row taps in onClick.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    /**
     * Saves the current form as a draft unless registration has finished. The draft includes the
     * password, so initJoinView can restore it the next time the view is built.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isRegCompleted) {
            // Opens the preferences lazily in case onCreateView could not.
            if (generalSp == null) {
                generalSp = getActivity().getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = generalSp.edit();
            editor.putString(Constants.REG_MOBILE, editMobile.getText().toString());
            editor.putString(Constants.REG_PASSWORD, editPassword.getText().toString());
            editor.putString(Constants.REG_NICKNAME, editNickName.getText().toString());
            editor.commit();
        }
    }

    /**
     * Registers with the event bus so that onRegisterEventChanged receives events, then opens the
     * general preferences. Resetting isRegCompleted means a new view saves drafts again until a
     * new registration answer arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            BusProvider.getInstance().register(this);
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            generalSp = getActivity().getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isRegCompleted = false;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Unregisters in onDestroy, which pairs with the registration in onCreateView; errors are only
     * printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A RegisterEvent with refreshFlag set marks the flow complete, so onStop stops saving the
     * draft. A false flag leaves the state unchanged, and a null event is caught.
     */
    @Subscribe
    public void onRegisterEventChanged(RegisterEvent event) {
        try {
            if (event.refreshFlag) {
                isRegCompleted = true;
            }
        } catch (Exception e) {
        }
    }

}
