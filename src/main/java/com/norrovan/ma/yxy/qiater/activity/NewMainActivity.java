package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;

/**
 * 主界面：标题栏与各个标签页
 */
public class NewMainActivity extends FragmentActivity {

	/** 当前标签页 */
	public static int curretTabIndex = 0;
	/** 新动态未读数 */
	public static int unreadmessagecount = 0;
	public static boolean showMoreDynamic = false;

	public static View lly_title;
	public static TextView subtitleView;
	private static TextView unreadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		((BaseApplication) getApplication()).addActivity(this);
		lly_title = findViewById(R.id.lly_title);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		unreadView = (TextView) findViewById(R.id.tv_unread_count);
		curretTabIndex = getIntent().getIntExtra("INDEX", 0);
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
