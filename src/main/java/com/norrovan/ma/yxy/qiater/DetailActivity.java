/*
 * Hosts one detail fragment chosen by the "appId" extra and decides where the back key leads from
 * the "fromActivity" extra. init runs on create and again for every new intent. As a result, the
 * shown fragment, the notice request and the source marker follow the latest intent.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.fragment.BaseFragment;
import com.norrovan.ma.yxy.qiater.fragment.DetailFragmentFactory;
import com.norrovan.ma.yxy.qiater.fragment.NoticeUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;

public class DetailActivity extends SwipeBackActivity implements BaseFragment.OnLeftTitleSelectedListener {
	private RelativeLayout detail_contain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		init();
	}

	/**
	 * 调用方可传入的来源标记
	 */
	public static final int FROM_NEWMAINACTIVITY = 5;
	public static final int FROM_NEWPERSONALHOMEPAGEACTIVITY = 10;
	public static final int FROM_DYNAMICFRAGMENT_MOOD = 51;
	public static final int FROM_DYNAMICFRAGMENT_UNREPLY = 52;
	public static final int FROM_DYNAMICFRAGMENT_FAVOR = 53;
	public static final int FROM_SEARCH = 54;
	/**
	 * Static, so the last init of any instance sets it; onBackPressed reads the extra again
	 * instead of relying on it. A missing extra gives 0.
	 */
	public static int fromActivity = FROM_NEWMAINACTIVITY;
	private void init() {

		try {
			fromActivity = getIntent().getIntExtra("fromActivity", 0);
		} catch (Exception e) {
		}
		detail_contain=(RelativeLayout)findViewById(R.id.detail_contain);

		getIntent().getIntExtra("NOTIFICATION", 1);
		// Notification values 1 and 7 trigger NoticeUtils.request; other values, or no value, skip
		// it.
		if(getIntent().getIntExtra("NOTIFICATION", 0)==1||getIntent().getIntExtra("NOTIFICATION", 0)==7){
			NoticeUtils.request(this);
			
		}
		// commitAllowingStateLoss lets the swap go through even when init runs from onNewIntent
		// after state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.detail_contain, DetailFragmentFactory.getDetailFragment(getIntent().getIntExtra("appId",1),layout)).commitAllowingStateLoss();
		overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
	}
	@Override
	public void onLeftTitleSelected() {
	}
	
	@Override
	public void onBackPressed() {
		try {
			Utils.print(this.getClass().getSimpleName() +"---onBackPressed");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			fromActivity = getIntent().getIntExtra("fromActivity", 0);
		} catch (Exception e) {
		}
		// Only FROM_NEWMAINACTIVITY returns to the main screen, on the tab held in
		// NewMainActivity.curretTabIndex; every other marker just finishes.
		switch (fromActivity) {
		case FROM_NEWMAINACTIVITY:{
			Intent intent = new Intent(this, NewMainActivity.class);
			intent.putExtra("INDEX", NewMainActivity.curretTabIndex);
			startActivity(intent);
			overridePendingTransition(0, R.anim.tran_out);
			finish();
		}
			break;
		default:
			finish();
			break;
		}

	}
	
	@Override protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// setIntent comes before init so that getIntent there returns the new extras.
			setIntent(intent);
			init();
		};
}
