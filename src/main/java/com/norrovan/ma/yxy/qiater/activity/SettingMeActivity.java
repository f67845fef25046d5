package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.fragment.SettingMeFragment;

/**
 * 关于我的：个人主页、我的收藏、系统消息、修改密码入口，由SettingMeFragment提供
 */
public class SettingMeActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_host, new SettingMeFragment(this))
				.commitAllowingStateLoss();
	}
}
