package com.norrovan.ma.yxy.qiater.fragment.join;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 账号密码登录：与重新登录相同，账号由用户输入
 */
public class LoginFragment extends ReLoginFragment {

	/** 第三方登录服务 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login",
			RequestType.SOCIAL);

	private EditText editUserName;

	@Override
	public int getRootViewId() {
		return R.layout.login_first;
	}

	@Override
	public void initJoinView(View view) {
		super.initJoinView(view);
		editUserName = (EditText) view.findViewById(R.id.login_username);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_signin) {
			// 重新登录读取保存的账号，登录前先保存输入的账号
			getActivity().getSharedPreferences(Constants.GENERAL_FILE, Context.MODE_PRIVATE).edit()
					.putString(Constants.LOGIN_EMAIL_MOBILE, editUserName.getText().toString().trim()).commit();
		}
		super.onClick(v);
	}
}
