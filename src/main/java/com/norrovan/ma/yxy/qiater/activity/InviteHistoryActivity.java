package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.fragment.InviteHistoryViewPager;

/**
 * 邀请记录：注册邀请、家园邀请两个页卡，由InviteHistoryViewPager提供
 */
public class InviteHistoryActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_host, new InviteHistoryViewPager())
				.commitAllowingStateLoss();
	}
}
