package com.norrovan.ma.yxy.qiater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.TabBottomAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMainFragment;
import com.norrovan.ma.yxy.qiater.fragment.DynamicMoodFragment;
import com.norrovan.ma.yxy.qiater.fragment.HallMainFragment;
import com.norrovan.ma.yxy.qiater.fragment.SettingFragment;
import com.norrovan.ma.yxy.qiater.fragment.TCHMainFragment;
import com.norrovan.ma.yxy.qiater.models.MessageUnreadCount.MessageUnreadCount;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.NewMainActivityEvent;
import com.norrovan.ma.yxy.qiater.widget.BroadcastAction;
import com.loopj.android.http.RequestParams;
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

	/** 列表刷新、推送到达后发NOTIFYCOUNT，此时重新查新动态未读数 */
	private final BroadcastReceiver countReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestUnreadMessageCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		((BaseApplication) getApplication()).addActivity(this);
		mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		lly_title = findViewById(R.id.lly_title);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		// 城市标签上点城市名选城市
		subtitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curretTabIndex == TAB_CITY) {
					TCHMainFragment.showCategory(NewMainActivity.this, v);
				}
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewMainActivity.this, NewSearchActivity.class));
			}
		});
		unreadView = (TextView) findViewById(R.id.tv_unread_count);
		GridView tabs = (GridView) findViewById(R.id.gv_tab_bottom);
		tabAdapter = new TabBottomAdapter(this, getResources().getStringArray(R.array.tab_bottom_titles));
		tabs.setAdapter(tabAdapter);
		tabs.setOnItemClickListener(this);
		// 重建时取回系统恢复的各标签页面，只显示原先选中的标签
		for (int i = 0; i < tabFragments.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				tabFragments[i] = restored;
			}
		}
		selectTab(savedInstanceState == null ? getIntent().getIntExtra("INDEX", 0) : curretTabIndex);
		IntentFilter filter = new IntentFilter(BroadcastAction.NOTIFYCOUNT);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(countReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(countReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestUnreadMessageCount();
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
		// 城市名只在城市标签上显示
		findViewById(R.id.fl_subtitle).setVisibility(index == TAB_CITY ? View.VISIBLE : View.GONE);
		// 各标签的页面只加一次，切换时隐藏和显示，页面和其中的子页面都保留
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment tab : tabFragments) {
			if (tab.isAdded() && tab != tabFragments[index]) {
				transaction.hide(tab);
			}
		}
		if (tabFragments[index].isAdded()) {
			transaction.show(tabFragments[index]);
		} else {
			transaction.add(R.id.main_content, tabFragments[index], "tab" + index);
		}
		transaction.commitNowAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(countReceiver);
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

	/**
	 * 新动态未读数：别人在列表最新一条(DynamicUtils记下的history id)之后发的动态数，
	 * 还没看过列表时不查
	 */
	private void requestUnreadMessageCount() {
		String lastId = getSharedPreferences(Constants.PERSON_FILE, MODE_PRIVATE).getString(Constants.HISTORY_ID, "");
		if (StaticInfo.loginUser == null || TextUtils.isEmpty(lastId)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("last_id", lastId);
		params.put("client_app_id", "1,7");
		Utils.getRequestParams(params);
		TwitterRestClient.get(API.getNewmessageNotifyCount, params, new MyResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					MessageUnreadCount count = MessageUnreadCount.get(MessageUnreadCount.class, content);
					if (count != null && count.success) {
						showUnreadMessageCount(count.unread_count);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 标题栏的未读数和动态列表上方"有新动态"条；为0时都收起
	 */
	private void showUnreadMessageCount(int count) {
		if (count <= 0) {
			showMoreDynamic = false;
			hideUnreadMessageCount();
			if (DynamicMoodFragment.view_more_dynamic != null) {
				DynamicMoodFragment.view_more_dynamic.setVisibility(View.GONE);
			}
			return;
		}
		unreadmessagecount = count;
		showMoreDynamic = true;
		unreadView.setText(String.valueOf(count));
		unreadView.setVisibility(View.VISIBLE);
		if (DynamicMoodFragment.view_more_dynamic != null) {
			DynamicMoodFragment.new_dynamic_counts.setText("有" + count + "条新动态，点击查看");
			DynamicMoodFragment.view_more_dynamic.setVisibility(View.VISIBLE);
		}
	}
}
