package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.fragment.MyFavourateViewPager;

/**
 * 我的收藏：会计圈、讲堂两个页卡，由MyFavourateViewPager提供
 */
public class MyFavorActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_host);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_host, new MyFavourateViewPager())
				.commitAllowingStateLoss();
	}
}
