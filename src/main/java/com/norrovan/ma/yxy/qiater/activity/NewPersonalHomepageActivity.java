package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;

/**
 * 个人主页，参数USERID、USERNAME、USERAVATAR
 */
public class NewPersonalHomepageActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_homepage);
		((BaseApplication) getApplication()).addActivity(this);
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}
}
