package com.norrovan.ma.yxy.qiater.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.fragment.BaseFragment;
import com.norrovan.ma.yxy.qiater.fragment.NewTopicFragmentForActivity;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;

/**
 * 单个话题页：标题栏显示话题名，下面是该话题的动态列表（NewTopicFragmentForActivity，
 * 它自己从本页intent的 "topic"（TopicDto）读话题id和名字）。
 * 打开方在启动前会关闭已经打开的话题页，所以栈里只有一个话题页。
 */
public class NewTopicActivity extends BaseActivity implements BaseFragment.OnLeftTitleSelectedListener {

	private TopicDto topic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_new_topic);
		setLeftButton(false, "", R.drawable.common_btn_back);
		init(savedInstanceState == null);
	}

	private void init(boolean addFragment) {
		try {
			topic = (TopicDto) getIntent().getSerializableExtra("topic");
		} catch (Exception e) {
			topic = null;
		}
		String title = "话题";
		if (topic != null && !TextUtils.isEmpty(topic.title)) {
			title = "#" + topic.title + "#";
		}
		setTitleBar(View.VISIBLE, null, title, null);
		if (addFragment) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_topic_container, new NewTopicFragmentForActivity())
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 换一个话题时重建列表，列表在onCreate里从新的intent读话题
		setIntent(intent);
		init(true);
	}

	@Override
	public void onLeftTitleSelected() {
		finish();
	}

	@Override
	public void refresh(Response<?> response) {
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.LEFT) {
			finish();
		}
	}
}
