/*
 * Runs a two-step choice in one three-column grid: first recommended topics, then recommended
 * people, with state recording the current step. Batches of nine are requested through put with
 * task ids 301 and 302, and refresh routes each response by task id, updating topics or users and
 * their adapter; the people step swaps the grid's adapter. The change label fetches the next batch
 * using the last shown item's _id as a cursor, and the main button advances only when enough items
 * are ticked, ending on the main screen.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.adapter.RecommendsAdapter;
import com.norrovan.ma.yxy.qiater.adapter.RecommendsPersonAdapter;
import com.norrovan.ma.yxy.qiater.models.Person;
import com.norrovan.ma.yxy.qiater.models.PersonOfRecommends;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.models.TopicRecommendsListDto;
import com.norrovan.ma.yxy.qiater.net.MArrayList;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.widget.MttGridView;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicActivity extends BaseActivity {
	private MttGridView gridView;
	private List<TopicDto> topics = new ArrayList<TopicDto>();
	private List<Person> users = new ArrayList<Person>();
	private RecommendsAdapter adapter;
	private TextView typeName, tv_change, hint;
	private Button btn;
	private RecommendsPersonAdapter personAdapter;
	/**
	 * Step markers: topics are picked first, then people.
	 */
	private static final int STATE_TOPIC = 0, STATE_EXPRESS = 1;
	private int state = STATE_TOPIC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_recommend);
		setTitleBar(0, null, "推荐", null);
		initView();
	}

	private void initView() {
		// The inherited imageLoader gets a default configuration here, before the person adapter
		// is handed it.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(RecommendTopicActivity.this));
		gridView = (MttGridView) findViewById(R.id.gv_content);
		gridView.setNumColumns(3);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(3);
		gridView.setHorizontalSpacing(3);
		gridView.setClipChildren(true);
		typeName = (TextView) findViewById(R.id.type_name);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_change.setOnClickListener(this);
		hint = (TextView) findViewById(R.id.hint);
		btn = (Button) findViewById(R.id.btn_next);
		btn.setOnClickListener(this);
		adapter = new RecommendsAdapter(RecommendTopicActivity.this,
				gridView.getHeight());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps toggle a tick in the adapter for the current step; in the people step,
				// positions past the end of users are ignored.
				if (state == STATE_TOPIC)
					adapter.toggleTick(topics.get(position), position);
				else if (position < users.size()) {
					personAdapter.toggleTick(users.get(position), position);
				}
			}
		});
		personAdapter = new RecommendsPersonAdapter(RecommendTopicActivity.this,
				gridView.getHeight(), imageLoader);
		requestTopic("");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(tv_change)) {
			if (state == STATE_TOPIC) {
				String lastTopicId = "";
				if (topics.size() > 0) {
					// The last item's _id is the paging cursor; an empty list sends an empty id,
					// the same as the first load.
					lastTopicId = topics.get(topics.size() - 1)._id;
				}
				requestTopic(lastTopicId);
			} else {
				String lastPeronId = "";
				if (users.size() > 0) {
					lastPeronId = users.get(users.size() - 1)._id;
				}
				requestExpress(lastPeronId);
			}

		} else if (v.equals(btn)) {
			if (state == STATE_TOPIC) {// 专题page
				// Passes when the adapter counts fewer than three items and at least one is
				// ticked, or when three or more are ticked and no more than the count; e.g. count
				// 9 with 3 ticked passes, count 9 with 2 ticked shows the toast, and count 2 with
				// 1 ticked passes.
				if ((adapter.getSumCount() < 3 && adapter.getSelectCount() > 0)
						|| (adapter.getSelectCount() > 2 && adapter
								.getSumCount() >= adapter.getSelectCount())) {
					state = STATE_EXPRESS;
					typeName.setText("人员推荐");
					hint.setText("请关注3个以上推荐的人员");
					btn.setText("开始体验");
					requestExpress("");
				} else {
					showToast(R.string.recommend_topic_count);
				}
			} else {
				// The same rule for the people step; passing it opens the main screen.
				if ((personAdapter.getSumCount() < 3 && personAdapter
						.getSelectCount() > 0)
						|| (personAdapter.getSelectCount() > 2 && personAdapter
								.getSumCount() >= personAdapter
								.getSelectCount())) {
					goMain();
				} else {
					showToast(R.string.recommend_user_count);
				}

			}
		}
	}

	/**
	 * 获取推荐专题列表
	 * 
	 * @param lastId
	 */
	private void requestTopic(String lastId) {
		MArrayList array = new MArrayList();
		// Nine per batch fills three rows of the three-column grid.
		array.add("limit", 9);
		array.add("pagesize", 9);
		array.add("lastid", lastId);
		array.add("client_type", "mobile");
		put(301, array, false);
	}

	/**
	 * 获取推荐人员列表
	 * 
	 * @param lastId
	 */
	private void requestExpress(String lastId) {
		MArrayList array = new MArrayList();
		array.add("pagesize", 9);
		array.add("lastid", lastId);
		array.add("medal_id", "5294165a7799573d68233123");
		array.add("client_type", "mobile");
		put(302, array, false);
	}

	@Override
	public void refresh(Response<?> response) {
		if (response != null) {
			if (response.taskid == 301) {// 获取推荐专题
				// Topic results are used only on status 200 with a non-empty list; otherwise the
				// current topics stay on screen.
				if (response.status == 200) {
					TopicRecommendsListDto topicsDto = (TopicRecommendsListDto) response.result;
					if (topicsDto != null && topicsDto.data != null) {
						if (topicsDto.data.list != null
								&& topicsDto.data.list.size() > 0) {
							topics = topicsDto.data.list;
							adapter.update(topics);
						}

					}
				}
			} else if (response.taskid == 302) {// 获取推荐人员
				// People responses are judged by their own success flag rather than the status:
				// success with rows replaces users and switches the grid to the person adapter, a
				// false flag shows an empty people grid, and success with no rows leaves the grid
				// as it was.
				PersonOfRecommends usersRecommend = (PersonOfRecommends) response.result;
				if (usersRecommend != null) {
					if (usersRecommend.success) {
						if (usersRecommend.data != null
								&& usersRecommend.data.size() > 0) {
							users = usersRecommend.data;
							gridView.setAdapter(personAdapter);
							personAdapter.update(users);
						}
					} else {
						users = new ArrayList<Person>();
						gridView.setAdapter(personAdapter);
						personAdapter.update(users);

					}

				}
			} else if (response.taskid == 303) {
				if (response.status == 200) {
					goMain();
				}
			}
		}

	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.LEFT) {
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		FileUtils.SetSkinColor(RecommendTopicActivity.this, "color_titlebar_bg",
				this.getTitleView());
		FileUtils.SetSkinColor(RecommendTopicActivity.this,
				"color_titlebar_content", this.getTitleTextView());
	}

	private void goMain() {
		Intent intent = new Intent(RecommendTopicActivity.this,
				NewMainActivity.class);
		// finish removes this screen so it is not left beneath the main screen.
		startActivity(intent);
		finish();
	}
}
