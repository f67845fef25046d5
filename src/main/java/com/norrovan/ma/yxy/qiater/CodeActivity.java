/*
 * Drives the verification-code step of password recovery for the account passed in the "user"
 * extra. A 60-tick countdown on mHandler keeps the resend link disabled and blocks leaving the
 * screen through canClose. The countdown starts on entry and again after each accepted resend.
 * Resend (task 111) and code check (task 112) both go through AccountModelCenter with this
 * activity as listener. A verified code opens ResetPasssword, and its RESULT_OK is passed back to
 * the caller before this screen closes.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.AccountModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.backpassword.BackPassWordReslut;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;

public class CodeActivity extends BaseActivity implements ResponseListener<ResultDto>{
	private TextView tv_showuser;
	private EditText edt_code;
	private Button btn_sendCode;
	private TextView get_code;
	private String showUser;
	/**
	 * Remaining seconds shown by the countdown; it is reset to 60 when it reaches zero, so the
	 * next run starts fresh.
	 */
	private int countDownSecond=60;
	/**
	 * Static, so the one-second double-click window is shared by every instance of this activity.
	 */
	private static long lastClickTime;
	/**
	 * False while a countdown runs; the back key, the title-bar back button and the resend link
	 * all check it.
	 */
	private boolean canClose=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_code);
		setTitleBar(0, null, "验证码", null);
		setLeftButton(false, "", R.drawable.common_btn_back);
		initView();
	}

	private void initView() {
		tv_showuser=(TextView) findViewById(R.id.tv_showuser);
		edt_code=(EditText) findViewById(R.id.edt_code);
		btn_sendCode=(Button) findViewById(R.id.btn_sendCode);
		btn_sendCode.setOnClickListener(this);
		get_code=(TextView) findViewById(R.id.get_code);
		get_code.setClickable(false);
		// The countdown is started at the end of initView, so leaving and resending stay locked
		// until it ends.
		canClose=false;
		get_code.setOnClickListener(this);
		Intent intent=getIntent();
		showUser=intent.getStringExtra("user");
		// Picks the label by whether the user string passes the mobile-number check; anything else
		// is shown as an email address.
		if(Utils.isMobileNO(showUser)){
			
			tv_showuser.setText("您的手机号为："+showUser);
		}else {
			tv_showuser.setText("您的邮箱地址为："+showUser);
		}
		
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}

	// Counts down once per second until the code can be requested again
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Post-decrement shows the value before subtracting: with 60 left the text reads 60
			// and the field becomes 59, so the texts run from 60 down to 1 over 60 ticks.
			get_code.setText((countDownSecond--)+"秒后重新获取");
			
			// When the tick that showed 1 brings the count to 0, no further message is posted and
			// the resend link is unlocked.
			if(countDownSecond!= 0) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }else
            {
            	countDownSecond=60;
            	get_code.setClickable(true);
            	canClose=true;
            	get_code.setText("重新获取验证码");
            }
		}
	} ;
	@Override
	public void refresh(Response<?> data) {
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if(bar == TitleBar.LEFT){
			if(canClose){
				finish();
			}else{
				UilsBase.showMsg(this, "请耐心等待获取验证码...");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks on the resend link are ignored while a countdown runs, matching its disabled
		// clickable state.
		if(v.equals(get_code)&&canClose){
			GetCode();
		}
		else if(v.equals(btn_sendCode)){
			if(!Utils.isEmpty(edt_code.getText().toString().trim())){
				if(!isFastDoubleClick()){
					SendCode(edt_code.getText().toString().trim());  
				}
			}else{
				showToast("验证码不能为空!");
			}
		}
		
	}
	 /**
	  * Returns true for a click less than 1000 ms after the last accepted one. Only accepted
	  * clicks update lastClickTime, so after an accepted click at 1000 ms, one at 1500 is rejected
	  * and one at 2000 is accepted. A zero gap also counts as accepted.
	  */
	 public static boolean isFastDoubleClick() {
	       long time = System.currentTimeMillis();   
	       long timeD = time - lastClickTime;   
	       if ( 0 < timeD && timeD < 1000) {   
	           return true;   
	       }   
	       lastClickTime = time;   
	       return false;   
	}
	private void GetCode(){
		RequestParams params=new RequestParams();
		params.put("user_id", showUser);
		AccountModelCenter accountModelCenter=new AccountModelCenter();
		// Task id 111 routes the reply to the resend branch of onResponseSuccess.
		accountModelCenter.getRequest(API.getcode_backpsd, params, 111, this);
	}
	private void SendCode(String code){
		RequestParams params=new RequestParams();
		params.put("user_id", showUser);
		params.put("code", code);
		AccountModelCenter accountModelCenter=new AccountModelCenter();
		// Task id 112 routes the reply to the code-check branch; the code sent is the trimmed
		// input.
		accountModelCenter.getRequest(API.sendcode_backpsd, params, 112, this);
	}
	@Override
	public void onResponseStart(int taskId) {
		
	}
	
	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		// Replies to both tasks are read as BackPassWordReslut, whose data.result says whether the
		// server accepted the request.
		BackPassWordReslut resultdto=(BackPassWordReslut)dto;
		if(taskId==111){
		if(dto.success){			
		if(resultdto.data.result){
	        	// A successful resend restarts the countdown from the reset value of 60 and locks
	        	// the screen again.
	        	mHandler.sendEmptyMessageDelayed(0, 1000);
	        	get_code.setClickable(false);
	        	canClose=false;
        }else {
			showToast(resultdto.data.error);
		}
		}else{
			showToast("获取验证码失败!");
		}
		}else if(taskId==112){
			if(dto.success){			
				if(resultdto.data.result)
				{
					Intent intent=new Intent(CodeActivity.this,ResetPasssword.class);
					intent.putExtra("user", showUser);
					// The code is read again from the input field, trimmed the same way as when it
					// was sent.
					intent.putExtra("code", edt_code.getText().toString().trim());
					startActivityForResult(intent, 1);
				}
				else {
					showToast("输入的验证码错误!");
				}
			}
			else{
				showToast("校验验证码失败");
			}
			
		}
	}
	
	@Override
	public void onResponseFailure(int taskId, String content) {
		if(taskId==111){
			showToast(content);
		}else if(taskId==112){
			showToast(content);
		}
	}
	
	@Override
	public void onResponseFinish(int taskId) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; on RESULT_OK from the reset screen this activity also
		// reports RESULT_OK and closes, so the caller learns the password was reset.
		if (resultCode == RESULT_OK) {
			Intent intent=new Intent(CodeActivity.this,BackPassword.class);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode==KeyEvent.KEYCODE_BACK) {
	    	if(canClose){
				finish();
				return true;
			}else{
				UilsBase.showMsg(this, "请耐心等待获取验证码...");
			}
	    }
	    // While canClose is false, the back key only shows the wait message and is reported as not
	    // handled.
	    return false;
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
	}
}
