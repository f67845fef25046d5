/*
 * Hosts the join flow in one container (join_frame), whose fragment is swapped among login,
 * registration, re-login and switch-account login by the integer codes below. On creation and on
 * every new intent it finishes the other activities the application tracks and shows the screen
 * named by the "switch" extra. Fragments request changes through onSwitchListener. Each switch is
 * appended to fragmentHistory and sets up the title bar and left button. Back navigation looks at
 * the current fragment's type and at that history, and activity results are passed to the SSO
 * handler held by LoginFragment's shared controller.
 */
package com.norrovan.ma.yxy.qiater.fragment.join;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.RegisterEvent;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;

public class JoinActivity extends BaseActivity implements BaseJoinFragment.OnSwitchViewListener {

    private FragmentManager fm;
    private int switcher = 0;
    public static final int LOGIN_VIEW = 0;
    public static final int REG_VIEW = 1;
    public static final int RE_LOGIN_VIEW = 2;
    public final static int LOGIN_FROM_SWITCH_VIEW = 3;
    /**
     * 登录入口
     */
    BaseJoinFragment currentFragment;
    /**
     * Every code passed to switchView, in call order, is kept here and never trimmed;
     * onBackPressed reads only its second-to-last entry.
     */
    private ArrayList<Integer> fragmentHistory = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.join);
        fm = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        // Finishes every tracked activity except JoinActivity instances, so the join flow is left
        // on its own; it runs again on each new intent.
        for (int i = 0; i < application.getActivities().size(); i++) {
            if (!(application.getActivities().get(i) instanceof JoinActivity)) {
                ((Activity) application.getActivities().get(i)).finish();
            }
        }
        // Falls back to LOGIN_VIEW when the intent carries no "switch" extra.
        switcher = getIntent().getIntExtra("switch", LOGIN_VIEW);
        switchView(switcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent must be replaced first, so that initView reads the new intent's "switch"
        // extra rather than the one the activity was started with.
        setIntent(intent);
        initView();
    }

    private void switchView(int switcher) {
        // The code is recorded even when no branch below matches; in that case the fragment and
        // title bar stay as they were.
        fragmentHistory.add(switcher);
        if (switcher == LOGIN_VIEW) {
            currentFragment = new LoginFragment();
            // commitAllowingStateLoss lets the swap proceed after the activity has saved its
            // state, for example when driven from onNewIntent; such a transaction can be lost if
            // the activity is later restored.
            fm.beginTransaction().replace(R.id.join_frame, currentFragment).commitAllowingStateLoss();
            setTitleBar(View.VISIBLE, null, getString(R.string.join_login), null);
            this.setLeftButtonVisible(false);
        } else if (switcher == REG_VIEW) {
            currentFragment = new RegisterFragment();
            fm.beginTransaction().replace(R.id.join_frame, currentFragment).commitAllowingStateLoss();
            setTitleBar(View.VISIBLE, null, getString(R.string.join_regist), null);
            this.setLeftButton(false, "", R.drawable.common_btn_back);
            this.setLeftButtonVisible(true);
        } else if (switcher == RE_LOGIN_VIEW) {
            currentFragment = new ReLoginFragment();
            fm.beginTransaction().replace(R.id.join_frame, currentFragment).commitAllowingStateLoss();
            // Re-login hides the whole title bar instead of only its left button.
            setTitleBar(View.GONE, null, getString(R.string.join_login), null);
            this.setLeftButtonVisible(false);
        } else if (switcher == LOGIN_FROM_SWITCH_VIEW) { // 切换账号
            currentFragment = new LoginFragment();
            fm.beginTransaction().replace(R.id.join_frame, currentFragment).commitAllowingStateLoss();
            setTitleBar(View.VISIBLE, null, getString(R.string.join_login), null);
            this.setLeftButton(false, "", R.drawable.common_btn_back);
            this.setLeftButtonVisible(true);
        }
    }

    @Override
    public void refresh(Response<?> response) {
    }

    @Override
    protected void handleTitleBarEvent(TitleBar where) {
        if (where == TitleBar.LEFT) {
            this.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentFragment instanceof LoginFragment) {
            LoginFragment currentFragment = (LoginFragment) this.currentFragment;
        }
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = LoginFragment.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSwitchListener(int type) {
        switchView(type);
    }

    @Override
    public void onBackPressed() {
        try {
            // The keyboard is hidden before any switch, so it does not stay open over the next
            // screen.
            if (getCurrentFocus() != null) {
                // 隐藏软键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // From registration, back posts a RegisterEvent on the bus and returns to login
            // instead of leaving the activity.
            if (currentFragment instanceof RegisterFragment) {
                try {
                    RegisterEvent event = new RegisterEvent(true);
                    BusProvider.getInstance().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switchView(LOGIN_VIEW);
            } else if (currentFragment instanceof LoginFragment) {
                // From login, back acts only when the screen before the current one was re-login.
                // For example, history [2, 3] gives position 0 and prevFragment 2, so re-login is
                // shown again and the history becomes [2, 3, 2]. In every other case the press is
                // consumed, and super.onBackPressed is never called, so back never closes this
                // activity.
                if (fragmentHistory != null && fragmentHistory.size() > 1) {
                    int position = fragmentHistory.size() - 2;
                    int prevFragment = fragmentHistory.get(position);
                    if (prevFragment == RE_LOGIN_VIEW) {
                        switchView(prevFragment);
                    }
                }
            } else if (currentFragment instanceof ReLoginFragment) {
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
