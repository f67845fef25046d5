/*
 * Shows the system notices screen and posts a NoticeEvent(false) to the Otto bus whenever it opens
 * or receives a new intent. The "fromActivity" extra picks the layout: the settings and person
 * screens get one layout, and any other value, including a missing extra (0), gets the other.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.SwipeBackActivity;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.NoticeEvent;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.squareup.otto.Produce;

/** 系统消息 */
public class NoticeActivity extends SwipeBackActivity {

	public static final int FROM_SETTINGACTIVITY = 1; //来源于SettingActivity
	
	public static final int FROM_PERSONACTIVITY = 2; //来源于PersonAcitvity
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		int fromActivity = 0;
		try {
			// A read failure leaves 0, which falls through to the default layout.
			fromActivity = getIntent().getIntExtra("fromActivity", 0);
		} catch (Exception e) {
		}
		
		try {
			BusProvider.getInstance().post(produceNoticeEvent());
		} catch (Exception e) {
		}
		
		switch (fromActivity) {
		case FROM_SETTINGACTIVITY:
		case FROM_PERSONACTIVITY:
			setContentView(R.layout.notice_activity);
			break;

		default:
			setContentView(R.layout.new_notice_activity);
			break;
		}
	}

	@Override
	public void refresh(Response<?> response) {
		
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets init read the new extra; init then sets the layout
		// again and posts the event again.
		setIntent(intent);
		init();
	}
	
	/**
	 * Otto also calls this for subscribers that register while this object is registered with the
	 * bus.
	 */
	@Produce
	public NoticeEvent produceNoticeEvent(){
		return new NoticeEvent(false);
	}
}
