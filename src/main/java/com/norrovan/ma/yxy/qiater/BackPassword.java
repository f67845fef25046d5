/*
 * Screen for starting password recovery: the user types a phone number or email, and tapping the
 * button sends it as "user_id" to API.getcode_backpsd through AccountModelCenter, with this
 * activity as the response listener. A successful reply whose data.result is true opens
 * CodeActivity with the same account as the "user" extra. When CodeActivity returns RESULT_OK,
 * this screen finishes as well. The soft keyboard is hidden both when the screen stops and when
 * the title bar's left button closes it.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.AccountModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.backpassword.BackPassWordReslut;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;

public class BackPassword extends BaseActivity implements ResponseListener<ResultDto>{

	private EditText edt_user;
	private Button btn_getCode;
	private InputMethodManager imm;
	/**
	 * Static, so every instance shares it: the time in milliseconds of the last click that was let
	 * through, starting at 0.
	 */
	private static long lastClickTime;
	/**
	 * Set in GetCode so the success callback passes the same account that was requested on to
	 * CodeActivity.
	 */
	private String user;
	
	/**
	 * onActivityResult checks only the result code, not this request code.
	 */
	protected static final int REQUEST_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the lookup throws, imm stays null, and each keyboard-hiding call checks for null
			// first.
			imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		} catch (Exception e) {
		}
		setView(R.layout.activity_bacpsd);
		setTitleBar(0, null, "找回密码", null);
		setLeftButton(false, "", R.drawable.common_btn_back);
		initView();
	}
	
	private void initView() {
		edt_user = (EditText) findViewById(R.id.edt_user);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(this);
	}
	
	@Override
	public void refresh(Response<?> response) {
		
	}
	
	@Override
	protected void handleTitleBarEvent(TitleBar titleBar) {
		if (titleBar == TitleBar.LEFT) {
			if(imm != null && edt_user != null){
				imm.hideSoftInputFromWindow(edt_user.getWindowToken(), 0);
			}
			this.finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(imm != null && edt_user != null){
			imm.hideSoftInputFromWindow(edt_user.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.equals(btn_getCode)){
			// Input is trimmed first, so text made only of spaces counts as empty and no request
			// is sent.
			if(Utils.isEmpty(edt_user.getText().toString().trim())){
				showToast("手机号或者邮箱不能为空!");
			}else{
				if(!isFastDoubleClick()){
					GetCode(edt_user.getText().toString().trim());
				}
			}
		}
	}
	
	/**
	 * The stored time changes only when a click is accepted, so taps keep being rejected until
	 * 1000 ms after the last accepted one. Example: accepted at 5000, tap at 5600 gives 600 and is
	 * rejected, tap at 6200 gives 1200 and is accepted with 6200 stored. A difference of zero or
	 * less also counts as accepted.
	 */
	public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
	
	private void GetCode(String user){
		this.user = user;
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", user);
		AccountModelCenter accountModelCenter = new AccountModelCenter();
		// Task id 111 comes back in the callbacks, which do not check it. The reply arrives in
		// onResponseSuccess or onResponseFailure.
		accountModelCenter.getRequest(API.getcode_backpsd, requestParams, 111, this);
	}
	
	@Override
	public void onResponseStart(int taskId) {
		
	}
	
	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		// The cast runs before success is checked, so this assumes the listener only ever receives
		// BackPassWordReslut here.
		BackPassWordReslut resultdto = (BackPassWordReslut) dto;
		if(dto.success){
			if(resultdto.data.result){
				Intent intent = new Intent(this, CodeActivity.class);
				intent.putExtra("user", user);
				startActivityForResult(intent, REQUEST_CODE);
			}else{
				// A non-empty server error message is shown as is; otherwise the generic failure
				// text is shown.
				if(!Utils.isEmpty(resultdto.data.error)){
					showToast(resultdto.data.error);
				}else{
					showToast("获取验证码失败!");
				}
			}
		}else{
			showToast("获取验证码失败!");
		}
	}
	
	@Override
	public void onResponseFailure(int taskId, String content) {
		showToast("获取验证码失败!");
	}
	
	@Override
	public void onResponseFinish(int taskId) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishing on RESULT_OK means going back after recovery skips this screen; any other
		// result leaves it open.
		if(resultCode == Activity.RESULT_OK){
			// 关闭界面
			finish();
		}
	}
	
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {
		
	}
	
	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
		
	}
	
}
