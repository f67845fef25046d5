/*
 * Hosts the comment-list fragment for one post in R.id.fl_reply_list. It picks the fragment from
 * typeId and falls back to the blog list. Once resumed, it puts a back icon in the fragment's
 * title bar, and the fragment's left-title callback closes the screen.
 */
package com.norrovan.ma.yxy.qiater;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.fragment.BaseFragment;
import com.norrovan.ma.yxy.qiater.fragment.BlogReplyListFragment;
import com.norrovan.ma.yxy.qiater.fragment.ReplyListFragmentFactory;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;

/**
 * 一条动态的评论列表（从看大图页进入）。intent带 "DETAILID"（动态id）、"typeId"（列表类型）、
 * "appId"；列表碎片自己从本页intent读DETAILID去取评论，点评论可回复，底部可添加评论。
 * 标题栏由碎片提供，左上角返回时关闭本页。
 */
public class NewsReplyListActivity extends BaseActivity implements BaseFragment.OnLeftTitleSelectedListener {

	private BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_reply_list);
		// A missing typeId is treated as TYPE_BLOG.
		int typeId = getIntent().getIntExtra("typeId", ReplyListFragmentFactory.TYPE_BLOG);
		if (savedInstanceState == null) {
			fragment = ReplyListFragmentFactory.getReplyListFragment(typeId);
			// 新闻类没有单独的评论列表，同样用动态的评论列表
			if (fragment == null) {
				fragment = new BlogReplyListFragment();
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_reply_list, fragment).commitAllowingStateLoss();
		} else {
			// After recreation, the fragment manager has already restored the fragment, so only
			// the reference is looked up, not replaced.
			fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_reply_list);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// 碎片的标题栏此时已建好，给左上角放上返回图标
		if (fragment != null && fragment.getView() != null) {
			fragment.setLeftTitle(R.drawable.common_btn_back);
		}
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
