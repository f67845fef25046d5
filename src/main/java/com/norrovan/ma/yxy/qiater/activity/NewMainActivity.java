package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.TabBottomAdapter;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMainFragment;
import com.norrovan.ma.yxy.qiater.fragment.HallMainFragment;
import com.norrovan.ma.yxy.qiater.fragment.SettingFragment;
import com.norrovan.ma.yxy.qiater.fragment.TCHMainFragment;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.NewMainActivityEvent;
import com.tencent.tauth.Tencent;

/**
 * 主界面：标题栏、底部四个标签(动态、讲堂、城市、我)与当前标签的页面
 */
public class NewMainActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/** 城市标签，离开时停止定位 */
	private static final int TAB_CITY = 2;

	/** 当前标签页 */
	public static int curretTabIndex = 0;
	/** 新动态未读数 */
	public static int unreadmessagecount = 0;
	public static boolean showMoreDynamic = false;

	/** QQ分享 */
	public static Tencent mTencent;

	public static View lly_title;
	public static TextView subtitleView;
	private static TextView unreadView;

	private TabBottomAdapter tabAdapter;
	/** 各标签的页面 */
	private Fragment[] tabFragments = { new DynamicMainFragment(), new HallMainFragment(), new TCHMainFragment(),
			new SettingFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		((BaseApplication) getApplication()).addActivity(this);
		mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		lly_title = findViewById(R.id.lly_title);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		unreadView = (TextView) findViewById(R.id.tv_unread_count);
		GridView tabs = (GridView) findViewById(R.id.gv_tab_bottom);
		tabAdapter = new TabBottomAdapter(this, getResources().getStringArray(R.array.tab_bottom_titles));
		tabs.setAdapter(tabAdapter);
		tabs.setOnItemClickListener(this);
		selectTab(getIntent().getIntExtra("INDEX", 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selectTab(intent.getIntExtra("INDEX", curretTabIndex));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectTab(position);
	}

	private void selectTab(int index) {
		if (curretTabIndex == TAB_CITY && index != TAB_CITY) {
			NewMainActivityEvent event = new NewMainActivityEvent();
			event.setStopLocationClientFlag(true);
			BusProvider.getInstance().post(event);
		}
		curretTabIndex = index;
		tabAdapter.setInfo(index);
		Fragment fragment = tabFragments[index];
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_content);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
		} else if (shown != null) {
			getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		((BaseApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 隐藏新动态未读数
	 */
	public static void hideUnreadMessageCount() {
		unreadmessagecount = 0;
		if (unreadView != null) {
			unreadView.setVisibility(View.GONE);
		}
	}
}
