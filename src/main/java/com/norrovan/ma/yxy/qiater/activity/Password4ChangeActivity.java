package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.fragment.Password4ChangeFragment;

/**
 * 修改密码，表单由Password4ChangeFragment提供
 */
public class Password4ChangeActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_host, new Password4ChangeFragment())
				.commitAllowingStateLoss();
	}
}
