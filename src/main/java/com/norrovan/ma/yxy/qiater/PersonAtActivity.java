/*
 * Lets the user search people by name, optionally within the group from the launching intent's
 * "group_id" extra, and hands the chosen person back to the caller as an " @name " string. Every
 * load goes through request, which reads the search box, asks for ten results per page and on
 * success either replaces or extends data before giving it to the adapter. page holds the next
 * page to fetch, and more_click_able blocks a second load started from the list while one is
 * running; the title bar, pull-to-refresh and the list's trailing "more" row all share both.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.norrovan.ma.yxy.qiater.adapter.AtPersonListAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.Introduce;
import com.norrovan.ma.yxy.qiater.models.SearchPersonListDto;
import com.norrovan.ma.yxy.qiater.net.MStrOperate;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.FileUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 找人@操作
 */
public class PersonAtActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, CustomListView.OnRefreshListener {
	CustomListView mListView;
	AtPersonListAdapter mAdapter;
	ImageLoader imageLoader;
	private EditText etSearch;
	private Button btnClear;
	String key = "";
	public String groupid = "";
	/**
	 * Shared with the adapter; a fresh load replaces it with the response list, and a "more" load
	 * appends to it.
	 */
	private List<Introduce> data = new ArrayList<Introduce>();
	private int refrushormore = 0;
	/**
	 * Next page to request: reset to 1 before each fresh load and raised only when a response
	 * brings rows, so after a first load of ten rows a "more" click asks for page 2.
	 */
	int page = 1;
	/**
	 * False while a load started from a list click is in flight, so repeated taps on the "more"
	 * row do not send duplicate requests; every response path sets it back.
	 */
	private boolean more_click_able = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_search);
		init();
	}

	private void init() {
		// Requires the launching intent to carry extras, since getExtras is used directly; an
		// empty group id means no group_id parameter is sent.
		groupid = getIntent().getExtras().getString("group_id");
		setTitleBar(0, null, getString(R.string.title_personat), null);
		setLeftButton(false, "", R.drawable.common_btn_back);
		setRightButton(true, getResources().getString(R.string.search_complete),
				R.drawable.common_btn_commonblue);
		initView();
		mListView.setRefresh(0);
		page = 1;
		request("", 0, "");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Re-running init with the new intent rebinds the views, picks up the new group id and
		// starts a fresh page-1 search.
		init();
	}

	private void initView() {
		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(watcher);
		btnClear = (Button) findViewById(R.id.btn_clear);
		btnClear.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		mAdapter = new AtPersonListAdapter(this, data, imageLoader);
		mListView = (CustomListView) findViewById(R.id.lv_person);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Typing never starts a search; it only shows the clear button while the box has text.
			btnClear.setVisibility(MStrOperate.hasValue(s.toString()) ? View.VISIBLE
					: View.GONE);
		}

	};

	@Override
	public void refresh(Response<?> response) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnClear) {
			etSearch.setText("");
		}
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.RIGHT) {
			page = 1;
			// The right button starts a fresh search from page 1 with whatever is in the search
			// box.
			request("", 0, "");
		} else if (bar == TitleBar.LEFT) {
			finish();
		}
	}

	@Override
	public void onRefresh(CustomListView listview) {
		mListView.setRefresh(0);
		page = 1;
		request("", 0, "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header row, so shift to the data index
		position = position - 1;
		if (more_click_able) {
			// A position equal to data.size() is the row after the last person, the "more" row:
			// with rows present it appends the next page, and with none it starts a fresh load.
			if (this.data.size() == position && (position != 0)) {
				more_click_able = false;
				mListView.setRefresh(1);
				request("", 1, this.data.get(position - 1).id);
				return;
			} else if (this.data.size() == position && (position == 0)) {
				more_click_able = false;
				request("", 0, "");
			}
		}

		// A person is picked only from a real data row whose app_id is not 2, and the name comes
		// back with a leading @ and a space on each side.
		if (this.data.size() > 0 && this.data.size() != position
				&& data.get(position).app_id != 2) {
			Intent intent = new Intent();

			Introduce item = this.data.get(position);
			String personAt = " @" + item.name + " ";
			intent.putExtra("person_name", personAt);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void request(String person_name, final int refrush_more_type,
			final String last_topic_id) {
		refrushormore = refrush_more_type;
		try {
			RequestParams params = new RequestParams();
			Utils.getRequestParams(params);
			params.put("pagesize", "10");
			params.put("page", page + "");
			if (!Utils.isEmpty(groupid)) {
				params.put("group_id", groupid);
			}

			// The term is read from the box when the request is sent, so refresh and "more" loads
			// keep filtering by the current text.
			key = etSearch.getText().toString();
			params.put("username", key);
			TwitterRestClient.get(API.searchPeople, params,
					new MyResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							more_click_able = true;
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);

							mListView.onRefreshComplete();
							SearchPersonListDto dto = SearchPersonListDto.get(
									SearchPersonListDto.class, content);
							// Only a non-empty result advances page; an empty page 1 clears the
							// list and reports no matching data, while an empty later page reports
							// no more unless UilsBase.isFastDoubleClick flags a quick repeat.
							if (dto != null && dto.data != null
									&& dto.data.size() > 0) {
								page = page + 1;
								if (refrush_more_type == 1) {
									PersonAtActivity.this.data.addAll(dto.data);
								} else
									PersonAtActivity.this.data = dto.data;
							} else {
								if (page == 1) {
									PersonAtActivity.this.data.clear();
									showToast("没有符合要求的数据！");
								} else {
									if (!UilsBase.isFastDoubleClick())
										showToast("没有更多！");
								}
							}

							// The adapter is given the list again because the fresh-load branch
							// replaces the reference.
							mAdapter.setInfos(PersonAtActivity.this.data);
							more_click_able = true;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// Failure stops the refresh indicator and unlocks "more" but leaves
							// data and page unchanged.
							mListView.onRefreshComplete();
							more_click_able = true;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skin colours and the back button image are reapplied on every resume.
		FileUtils.CheckSkinSet(PersonAtActivity.this, getLeftButton(),
				"common_btn_back");
		FileUtils.SetSkinColor(PersonAtActivity.this, "color_titlebar_bg",
				this.getTitleView());
		FileUtils.SetSkinColor(PersonAtActivity.this, "color_titlebar_content",
				this.getTitleTextView());
	}
}
