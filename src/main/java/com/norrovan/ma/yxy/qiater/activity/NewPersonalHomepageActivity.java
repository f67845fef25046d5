package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.fragment.PersonalHomepageFragment;
import com.norrovan.ma.yxy.qiater.fragment.PersonalHomepageViewPager;

/**
 * 个人主页，参数USERID、USERNAME、USERAVATAR。
 * 别人的主页是PersonalHomepageViewPager；自己的主页是PersonalHomepageFragment（发表、通知菜单、
 * 发表后刷新）。两者都从本页的Intent里读这三个参数。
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
		Fragment page = LoginModel.accountIsSelf(this, getIntent().getStringExtra("USERID"))
				? new PersonalHomepageFragment() : new PersonalHomepageViewPager();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.homepage_content, page)
				.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}
}
