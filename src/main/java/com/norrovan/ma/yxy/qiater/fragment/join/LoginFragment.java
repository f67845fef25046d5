/*
 * Reuses the relogin flow with its own layout, and takes the account name from the login_username
 * field.
 */
package com.norrovan.ma.yxy.qiater.fragment.join;

import android.view.View;
import android.widget.EditText;

import com.norrovan.ma.yxy.qiater.R;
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
        // super sets up the shared views first; this adds only the name field.
        super.initJoinView(view);
        editUserName = (EditText) view.findViewById(R.id.login_username);
    }

    /**
     * 登录的账号是输入的账号；登录成功后才保存
     */
    @Override
    protected String getLoginUserName() {
        // Trimmed, so surrounding spaces never reach the login; empty input gives "". It relies on
        // initJoinView having run first.
        return editUserName.getText().toString().trim();
    }
}
