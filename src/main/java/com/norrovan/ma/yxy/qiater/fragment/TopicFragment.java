/*
 * Shows a paged, pull-to-refresh feed of posts for one topic. request sends a GET to
 * API.getMyFollow with the topic id. Mode 0 replaces dynamicDtos, and mode 1 appends to it after
 * sending the last loaded rank as last_id. more_click_able guards against overlapping load-more
 * calls: it is cleared before a load and set back to true on success, failure and finish. List
 * positions are offset by one from dynamicDtos indexes, and the position just past the last item
 * acts as a load-more trigger.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.adapter.HomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TopicFragment extends BaseFragment implements AdapterView.OnItemClickListener,CustomListView.OnRefreshListener{
	
	CustomListView customListView;
	HomeAdapter mGoogleCardsAdapter;
	/**
	 * Starts empty; a refresh swaps in the reply's list and a load-more appends to whichever list
	 * is current.
	 */
	List<DynamicDto> dynamicDtos=new ArrayList<DynamicDto>();
	/**
	 * True when no load-more is in flight; checked by auto-load and by taps on the trailing row.
	 */
	private boolean more_click_able = true;
	/**
	 * Records the last mode requested; the callbacks read the final parameter instead.
	 */
	private int refrushormore = 0;
	private String topic_id;
	private String mProfile="topic_message";
	TextView centerTitleView;

	public TopicFragment(String topic_id) {
		super();
		this.topic_id = topic_id;
	}
	
	public TopicFragment(){
		super();
	};

	@Override
	ListAdapter setAdapter(Context context, CustomListView v) {
		customListView = v;
		mGoogleCardsAdapter=new HomeAdapter(getActivity(), dynamicDtos, imageLoader);
		customListView.setAdapter(mGoogleCardsAdapter);
		v.setOnRefreshListener(this);
		customListView.setOnItemClickListener(this);
		// Mode 0 marks a refresh; load-more switches to mode 1 before requesting.
		customListView.setRefresh(0);
		customListView.getMore(new CustomListView.LoadData() {
			@Override
			public void automLoadData() {
				if (more_click_able) {
					more_click_able = false;
					//开始加载数据
					customListView.setRefresh(1);
					// With no items yet there is no rank to page from, so an empty last id is
					// sent.
					if (dynamicDtos == null || dynamicDtos.size()<=0) {
						request("",1,"");
					}else {
						request("",1,dynamicDtos.get(dynamicDtos.size()-1).rank);
					}
				}
			}
		});
		// Initial load of the first page.
		request("",0,"");
		return mGoogleCardsAdapter;
	}

	@Override
	void init() {
		setTitleGone();
	}
	
	
	/**@see CustomListView.OnRefreshListener#onRefresh(CustomListView)*/
	public void onRefresh(CustomListView listView) {
		// Pull-to-refresh always restarts from the first page.
		customListView.setRefresh(0);
		request("", 0, "");
	}

	/**@see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long) */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 判断动态列表是否刚刷新完或者没有数据
		int realPosition=position-1;
		if(more_click_able){
			// Example: with 10 items, a tap at position 11 gives realPosition 10, which equals the
			// size, so it loads more after the rank of item 9.
			if (dynamicDtos.size() == realPosition && realPosition != 0) {
				more_click_able = false;
				customListView.setRefresh(1);
				request("",1,dynamicDtos.get(realPosition - 1).rank);
				return;
			} else {
				// With no items, a tap at position 1 gives realPosition 0 and triggers a fresh
				// refresh instead.
				if (dynamicDtos.size() == realPosition && realPosition == 0) {
					more_click_able = false;
					request("", 0, "");
				}
			}
		}
		// Only rows backed by data open details; the trailing row at realPosition == size is
		// skipped.
		if(dynamicDtos.size()>0 && dynamicDtos.size()!=realPosition){
			Intent intent = new Intent();
			intent.setClass(getActivity(), DetailActivity.class);
			DynamicDto dynamicDto = dynamicDtos.get(position-1);
			intent.putExtra("appId", dynamicDto.app_id);
			intent.putExtra("message", dynamicDto);
			startActivity(intent);
		}
	}

	/**
	 * @param refrushormore 标识刷新(0)加载更多(1)
	 * @param lastID        加载更多时: 动态列表的最后一条数据的排序值
	 * */
	private void request(String group_id,
			final int refrushormore,String lastID) {
		this.refrushormore = refrushormore;
		try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("profile", mProfile);
			requestParams.put("group_id", group_id);
			requestParams.put("topic_id", topic_id);
			requestParams.put("client_app_id","1,6,7,11,13");
			Utils.getRequestParams(requestParams);
			if (refrushormore == 1) {
				// Only on load-more; a rank of "120" is sent as "-120".
				requestParams.put("last_id", "-" + lastID);
			}
			
			TwitterRestClient.get(API.getMyFollow, requestParams, new MyResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					customListView.onRefreshComplete();
					DynamicListDto dynamicListDto = DynamicListDto.get(DynamicListDto.class, content);
					// An empty or unparsable reply leaves dynamicDtos unchanged, but the adapter
					// is still reset and the guard released.
					if (dynamicListDto!=null&&dynamicListDto.data != null&&dynamicListDto.data.size()>0) {
						if (refrushormore == 1) {
							dynamicDtos.addAll(dynamicListDto.data);
						} else {
							// Replaces the reference rather than copying, so later appends go into
							// the reply's list.
							dynamicDtos=dynamicListDto.data;
						}
						
					}
					mGoogleCardsAdapter.setInfos(dynamicDtos, false);
					more_click_able = true;
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					customListView.onRefreshComplete();
					more_click_able = true;
				}
				
				@Override
				public void onFinish() {//无论成功还是失败都要执行
					super.onFinish();
					// Runs on either outcome, so the guard is released even if onSuccess threw
					// before reaching it.
					more_click_able = true;
				}
			});
		} catch (Exception e) {
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

}
