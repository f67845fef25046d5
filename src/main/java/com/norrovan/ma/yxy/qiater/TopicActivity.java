/*
 * Shows one page per topic received in the "topics" extra, each page a TopicFragment built from
 * the topic id. Topics without an id are dropped. No usable topics shows an empty view, one topic
 * hides the tab strip, and more than one links the tab strip to the pager. The title follows the
 * selected page.
 */
package com.norrovan.ma.yxy.qiater;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.fragment.TopicFragment;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条动态所带的话题：intent的 "topics"（List&lt;TopicDto&gt;）每个话题一页，
 * 每页是该话题的动态列表（TopicFragment）。多于一个话题时显示标签栏切换。
 */
public class TopicActivity extends BaseActivity {

	private List<TopicDto> topics = new ArrayList<TopicDto>();
	private ViewPager viewPager;
	private TabPageIndicator indicator;
	private TextView emptyView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_topic);
		setLeftButton(false, "", R.drawable.common_btn_back);

		try {
			// Any failure reading or casting the extra is swallowed and leaves the list empty,
			// which leads to the empty view below.
			List<TopicDto> list = (List<TopicDto>) getIntent().getSerializableExtra("topics");
			if (list != null) {
				for (TopicDto topic : list) {
					// 没有id的话题无法查询，不显示
					if (topic != null && !TextUtils.isEmpty(topic._id)) {
						topics.add(topic);
					}
				}
			}
		} catch (Exception e) {
		}

		viewPager = (ViewPager) findViewById(R.id.vp_topics);
		indicator = (TabPageIndicator) findViewById(R.id.tpi_topics);
		emptyView = (TextView) findViewById(R.id.tv_topics_empty);

		// Returns before the adapter is set, so the pager is never used when there are no topics.
		if (topics.size() == 0) {
			setTitleBar(View.VISIBLE, null, "话题", null);
			viewPager.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		emptyView.setVisibility(View.GONE);
		viewPager.setAdapter(new TopicPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle(position);
			}
		});
		if (topics.size() > 1) {
			indicator.setVisibility(View.VISIBLE);
			// 标签栏用setOnPageChangeListener监听翻页，上面add的标题监听不受影响
			indicator.setViewPager(viewPager);
		} else {
			indicator.setVisibility(View.GONE);
		}
		// onPageSelected does not fire for the first page shown, so the first title is set here.
		updateTitle(0);
	}

	private void updateTitle(int position) {
		if (position >= 0 && position < topics.size()) {
			// A topic titled "x" appears as "#x#". Out-of-range positions leave the title
			// unchanged.
			setTitleBar(View.VISIBLE, null, "#" + topics.get(position).title + "#", null);
		}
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

	private class TopicPagerAdapter extends FragmentPagerAdapter {

		TopicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment is already attached for
			// this position.
			return new TopicFragment(topics.get(position)._id);
		}

		@Override
		public int getCount() {
			return topics.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = topics.get(position).title;
			// A null title gives an empty tab label instead of null.
			return title == null ? "" : title;
		}
	}
}
