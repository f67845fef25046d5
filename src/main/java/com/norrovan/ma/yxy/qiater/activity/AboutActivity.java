/*
 * Swipe-back screen that shows an AboutFragment, built with this activity, in the shared fragment
 * host layout.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.fragment.AboutFragment;

/**
 * 关于：版本信息、功能介绍、检查更新，内容由AboutFragment提供
 */
public class AboutActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		// Replaced on every onCreate, including after recreation.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_host, new AboutFragment(this))
				.commitAllowingStateLoss();
	}
}
