/*
 * Sets a new password for a user who has already passed a verification step, using the user id and
 * code passed in the launching intent. The click handler checks the two trimmed password fields
 * and filters rapid repeat taps. It then sends the request with code 113 through
 * AccountModelCenter. The result arrives in onResponseSuccess, which on success returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class ResetPasssword extends BaseActivity implements ResponseListener<ResultDto>{

	private EditText edt_pwd;
	private EditText edt_surepwd;
	private Button btn_resetpwd;
	private String user_id;
	private String code;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_resetpsd);
		setTitleBar(0, null, "重置密码", null);
		setLeftButton(false, "", R.drawable.common_btn_back);
		initView();
	}

	private void initView() {
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		edt_surepwd = (EditText) findViewById(R.id.edt_surepwd);
		btn_resetpwd = (Button) findViewById(R.id.btn_resetpwd);
		btn_resetpwd.setOnClickListener(this);
		// Both extras are sent to the server unchanged as user_id and code; either may be null if
		// the caller left it out.
		user_id=getIntent().getStringExtra("user");
		code=getIntent().getStringExtra("code");
	}

	@Override
	public void refresh(Response<?> response) {

	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		switch(bar){
		case LEFT:
			finish();
			break;

		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.equals(btn_resetpwd)){
			// The trimmed text is checked here, and the same trimmed text is what gets sent as the
			// new password.
			if(Utils.isEmpty(edt_pwd.getText().toString().trim())){
				showToast("新密码不能为空!");
			}
			else if(Utils.isEmpty(edt_surepwd.getText().toString().trim())){
				showToast("请确认新密码!");
			}
			else if(!edt_pwd.getText().toString().trim().equals(edt_surepwd.getText().toString().trim())){
				showToast("两次密码输入不同！");
			}
			else if(isFastDoubleClick()){
				
			}
			else {
				ResetPwd(edt_pwd.getText().toString().trim());
			}
		}
	
	}
	
	
	/**
	 * Static, so the debounce window is shared by every instance of this activity.
	 */
	private static long lastClickTime;
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Taps under one second after the last accepted tap are dropped, and a dropped tap does
        // not move lastClickTime. For example, a tap at 5000 ms is accepted, one at 5400 ms is
        // dropped (gap 400), and one at 6100 ms is accepted (gap 1100 from 5000).
        if ( 0 < timeD && timeD < 1000) {    
            return true;
        }
        lastClickTime = time;
        return false;
    }

	//重置密码
	private void ResetPwd(String pwd){
			
	       
			RequestParams requestParams = new RequestParams();
			requestParams.put("user_id", user_id);
			requestParams.put("code", code);//验证码
			requestParams.put("password", pwd);//修改后的密码
			AccountModelCenter accountModelCenter = new AccountModelCenter();
			// Request code 113 tags this call; results come back through this activity's
			// ResponseListener methods.
			accountModelCenter.getRequest(API.reset_backpsd, requestParams,
					113, this);
	}

	@Override
	public void onResponseStart(int requestCode) {
		
	}

	@Override
	public void onResponseSuccess(int requestCode, ResultDto resultDto,
			String rawData) {
		// The cast assumes the reset_backpsd response is parsed into a BackPassWordReslut.
		BackPassWordReslut resultdto=(BackPassWordReslut)resultDto;
		if(resultDto.success){
			if(resultdto.data.result){
				Intent intent=new Intent(this,CodeActivity.class);
				// -1 is Activity.RESULT_OK, which the launching activity receives in
				// onActivityResult.
				setResult(-1, intent);
				finish();
				showToast("重置密码成功,请登录！");
			}
			else{
				// The server's error text is shown when present; otherwise a generic retry message
				// is shown.
				if(!Utils.isEmpty(resultdto.data.error)){
					showToast(resultdto.data.error);
				}else {
					showToast("修改密码失败,请重试！");
				}
			}
		}else {
			showToast("修改密码失败,请重试！");
		}
	}

	@Override
	public void onResponseFailure(int requestCode, String msg) {
		
	}

	@Override
	public void onResponseFinish(int requestCode) {
		
	}

	@Override
	public void onResponseSuccess(int statusCode, int requestCode,
			ResultDto resultDto, String rawData) {
		
	}

	@Override
	public void onResponseFailure(int statusCode, int requestCode, String msg) {
		
	}

}
