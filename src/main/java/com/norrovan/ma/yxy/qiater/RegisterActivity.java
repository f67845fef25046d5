/*
 * Registers a new account by phone number and then logs the user in without further input. The
 * submit click checks the form and sends task 202; when its response reaches refresh with success,
 * the same mobile and password are sent as login task 100. A successful login stores the user in
 * StaticInfo.loginUser and fetches the profile. The profile is saved to preferences and the
 * recommended-topic screen opens. Separately, the SMS-code button sends task 201 and starts a
 * one-second countdown in mHandler that keeps the button disabled for about a minute.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.LoginUser;
import com.norrovan.ma.yxy.qiater.models.PersonInfoDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.MArrayList;
import com.norrovan.ma.yxy.qiater.net.MStrOperate;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.AESUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;

//注册
public class RegisterActivity extends BaseActivity {

	private EditText editMobile;// 手机号
	private EditText editPassword;// 密码
	private EditText editConfirmPassword;// 确认密码
	private EditText editNickName;// 昵称
	private EditText editVerificationCode;// 验证码
	private CheckBox readInfo;
	private Button btnSubmit;// 注册按钮
	private MyProgressDialog progressDialog;// 注册时，进度指示框
	private TextView register_proto;
	private TextView otheraccount;
	private Button get_reg_code;
	private boolean isExpires = false;
	/**
	 * Seconds shown on the SMS-code button; mHandler lowers it once per tick and puts it back to
	 * 60 when it reaches zero.
	 */
	private int countDownSecond = 60;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	private void init() {
		btnSubmit = (Button) findViewById(R.id.button_reg);
		btnSubmit.setOnClickListener(this);
		editMobile = (EditText) findViewById(R.id.user_phone);
		editMobile.setOnClickListener(this);
		editMobile.setClickable(true);
		editPassword = (EditText) findViewById(R.id.reg_password);
		editPassword.setOnClickListener(this);
		editConfirmPassword = (EditText) findViewById(R.id.reg_confirm_password);
		editConfirmPassword.setOnClickListener(this);
		editNickName = (EditText) findViewById(R.id.reg_nickName);
		editVerificationCode = (EditText) findViewById(R.id.verification_code);
		get_reg_code = (Button) findViewById(R.id.get_reg_code);
		get_reg_code.setOnClickListener(this);
		readInfo = (CheckBox) findViewById(R.id.rememberme);
		register_proto = (TextView) findViewById(R.id.register_proto);
		register_proto.setOnClickListener(this);
		otheraccount = (TextView) findViewById(R.id.otheraccount);
		String strotheraccount = otheraccount.getText().toString();
		SpannableString spannableString = new SpannableString(strotheraccount);
		// Colours the characters at index 4 and 5 (end exclusive) blue, so the layout text must be
		// at least six characters long or setSpan throws.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 4, 6,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		otheraccount.setText(spannableString);
		otheraccount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnSubmit)) {
			String mobile = editMobile.getText().toString();
			String password = editPassword.getText().toString();
			String confirmPassword = editConfirmPassword.getText().toString();
			String nickName = editNickName.getText().toString();
			String veriCode = editVerificationCode.getText().toString();

			// Format checks run only when all five fields are non-empty; otherwise the else branch
			// reports just the first missing group.
			if (MStrOperate.hasValue(mobile) && MStrOperate.hasValue(password) && MStrOperate.hasValue(confirmPassword)
					&& MStrOperate.hasValue(nickName) && MStrOperate.hasValue(veriCode)) {
				if (!Utils.isMobileNO(mobile)) {
					editMobile.setTextColor(Color.RED);
					showToast(R.string.mobile_fromat_error);
				} else if (!(password.length() >= 6 && password.length() <= 20)) {
					showToast(R.string.password_length_error);
				} else if (!password.equals(confirmPassword)) {
					showToast(R.string.password_verify);
				} else if (!(nickName.length() >= 2 && nickName.length() <= 20)) {
					showToast(R.string.nickname_length_error);
				} else {
					// Dismissed in the 202 branch of refresh once the registration response
					// arrives, whatever its status.
					progressDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "注册中...");
					progressDialog.show();

					MArrayList param = new MArrayList();
					param.add("mobile", mobile);
					param.add("password", password);
					param.add("name", nickName);
					param.add("client_id", Constants.client_id);
					param.add("type", "mobile");
					param.add("registCode",veriCode);
					// Task id 202 is how refresh recognises the registration reply.
					put(202, param, false);
				}
			} else {
				// Only one toast is shown: the mobile and password group is checked first, then
				// the nickname, then the code.
				if (!(MStrOperate.hasValue(mobile) && MStrOperate.hasValue(password) && MStrOperate
						.hasValue(confirmPassword))) {
					showToast(R.string.userpw_not_null);
				} else if (!MStrOperate.hasValue(nickName)) {
					showToast(R.string.nickname_fromat_error);
				}else if(!MStrOperate.hasValue(veriCode)){
					showToast(R.string.verfiy_fromat_error);
				}
			}
		} else if (v.equals(get_reg_code)) {
			MArrayList param = new MArrayList();
			String account = editMobile.getText().toString();
			if (!TextUtils.isEmpty(account)) {
				 // Starts the countdown; the first tick runs one second later in mHandler, which
				 // reschedules itself.
				 mHandler.sendEmptyMessageDelayed(0, 1000);
				get_reg_code.setBackgroundColor(getResources().getColor(R.color.color_background));
				// The button stays disabled until the countdown finishes or until a successful 201
				// response in refresh makes it clickable again.
				get_reg_code.setClickable(false);
				param.add("mobile", account);
				param.add("client_id", Constants.client_id);
				put(201, param, false);
			} else {
				showToast(R.string.reg_no_mobile);
			}
		} else if (v.equals(register_proto)) {
			Intent mIntent = new Intent();
			mIntent.setClass(this, WebViewActivity.class);
			startActivity(mIntent);
		} else if (v.equals(otheraccount)) {
			// Opens the login screen through an implicit intent whose action is a fixed prefix
			// joined to the app_flag string resource. This activity then finishes, so Back does
			// not return to it.
			Intent newIntent = new Intent(Intent.ACTION_MAIN);
			String Flag = getResources().getString(R.string.app_flag);
			String action = "com.norrovan.login" + Flag;
			newIntent.setAction(action);
			startActivity(newIntent);
			finish();
		}
	}

	@Override
	public void refresh(Response<?> response) {
		// 100/101: 登录; 201: 获取短信验证码; 202: 注册
		if (response.taskid == 100 || response.taskid == 101) {
			if (response.status == 200) {
				try {
					// The cast result is stored globally before the token check, and the failure
					// branch below stores it as well.
					StaticInfo.loginUser = (LoginUser) response.result;
					if (!Utils.isEmpty(StaticInfo.loginUser.access_token)) {
						// A non-empty access token is required before the profile request is made.
						getPersonInfo();
					} else {
						showToast("登录失败");
					}
				} catch (Exception e) {
					showToast("登录失败");
				}
			} else {
				StaticInfo.loginUser = (LoginUser) response.result;
				showToast("登录失败");
			}
			// Runs on every login response, success or not.
			btnSubmit.setText("登录");
		} else if (response.taskid == 201) {
			if (response.status == 200) {
				get_reg_code.setClickable(true);
			} else
				showToast("获取短信验证码失败！");
		} else if (response.taskid == 202) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (response.status == 200) {
				PersonInfoDto personInfoDto = (PersonInfoDto) response.result;
				// On success, logs in with the mobile and password read again from the input
				// fields; the reply comes back through the 100 branch.
				if (personInfoDto.success) {
					MArrayList param = new MArrayList();
					param.add("username", editMobile.getText().toString());
					param.add("password", editPassword.getText().toString());
					param.add("grant_type", "password");
					param.add("client_id", Constants.client_id);
					param.add("client_secret", Constants.client_secret);
					put(100, param, false);
				} else {
					try {
						showToast(personInfoDto.message);
					} catch (Exception e) {
						showToast("注册失败！");
					}
				}
			} else{
				showToast("注册失败！");
			}
		} 
	}

	/* 获取个人信息 */
	private void getPersonInfo() {
		try {
			RequestParams params = new RequestParams();
			Utils.getRequestParams(params);
			// Request parameters are filled by Utils.getRequestParams before the GET; any
			// exception thrown while sending is swallowed by the empty catch.
			TwitterRestClient.get(API.getPersonInfo, params, new MyResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String rspStr) {
					super.onSuccess(rspStr);
					// The raw response string is stored in the PERSON_FILE preferences before
					// moving on, so later screens can read the profile from there.
					AESUtils.saveIsAES(RegisterActivity.this,true);
					SharedPreferences shared = getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
					Utils_PersonInfo.savePersonInfo(rspStr, shared,false,"");
					showToast("登录成功");
					// Opens RecommendTopicActivity and finishes this one.
					getRecommentData();
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showToast("登录失败");
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		} catch (Exception e) {
		}
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
	}

	/* 获取推荐话题 */
	private void getRecommentData() {
		Intent intent = new Intent(this, RecommendTopicActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Copies each field of entity.data into the PERSON_FILE preferences and sets FIRSTLOGIN to
	 * true; entity.data must be non-null. commit writes synchronously on the calling thread.
	 */
	protected void savePersonInfo(PersonInfoDto entity) {
		SharedPreferences shared = getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(Constants.PERSON_ID, entity.data.id);
		editor.putString(Constants.PERSON_NETWORKID, entity.data.network_id);
		editor.putString(Constants.PERSON_NAME, entity.data.name);
		editor.putString(Constants.PERSON_RESUME, entity.data.resume);
		editor.putString(Constants.PERSON_AVATAR, entity.data.avatar);
		editor.putString(Constants.PERSON_EMAIL, entity.data.email);
		editor.putString(Constants.PERSON_COMPANY, entity.data.company);
		editor.putString(Constants.PERSON_IS_ADMIN, entity.data.is_admin);
		editor.putBoolean(Constants.FIRSTLOGIN, true);
		editor.commit();
	}

	/**
	 * One tick per message: it updates the label and either schedules the next tick or restores
	 * the button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Post-decrement shows the value before lowering it. Starting at 60, the first tick
			// shows "60秒" and leaves 59, and the tick that shows "1秒" leaves 0, which ends the
			// countdown.
			get_reg_code.setText(countDownSecond-- + "秒");
			if (countDownSecond != 0) {
				mHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				// Put back to 60 so the next request starts a full countdown.
				countDownSecond = 60;
				get_reg_code.setClickable(true);
				get_reg_code.setBackgroundResource(R.drawable.common_btn_commonblue);
				get_reg_code.setText("短信激活码");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
