/*
 * A screen that only runs the base activity's creation, sets no layout and ignores both responses
 * and title bar events.
 */
package com.norrovan.ma.yxy.qiater;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;

/**
 * 用户信息
 * 
 */
public class PersonInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void refresh(Response<?> response) {
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
	}
}
