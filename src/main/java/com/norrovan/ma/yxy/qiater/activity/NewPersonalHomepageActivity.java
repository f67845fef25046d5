package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.fragment.PersonalHomepageViewPager;

/**
 * 个人主页，参数USERID、USERNAME、USERAVATAR。
 * 内容是PersonalHomepageViewPager，它从本页的Intent里读这三个参数。
 */
public class NewPersonalHomepageActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_homepage);
		((BaseApplication) getApplication()).addActivity(this);
		// 没带USERID时按空串处理，Fragment里拿它做比较和拼地址
		if (getIntent().getStringExtra("USERID") == null) {
			getIntent().putExtra("USERID", "");
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.homepage_content, new PersonalHomepageViewPager())
				.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}
}
