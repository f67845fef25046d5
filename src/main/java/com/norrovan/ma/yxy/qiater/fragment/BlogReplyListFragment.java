/*
 * Shows the replies to one post, loaded page by page into the default list layout. setAdapter
 * builds a DetailAdapter, wires refresh, item clicks and automatic load-more, then sends the first
 * request. request builds the reply URL from the post id, plus the last loaded reply id when
 * paging, and sends task 3001 with this fragment as listener. A mode-0 response replaces the list
 * and a mode-1 response appends to it. The inherited more_click_able flag is cleared before each
 * page load and set again on success, failure or finish, so two page loads cannot overlap. Tapping
 * a reply opens PublishedActivity to answer it.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.DetailAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ReplyModelCenter;
import com.norrovan.ma.yxy.qiater.models.Reply;
import com.norrovan.ma.yxy.qiater.models.ReplyListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BlogReplyListFragment extends BaseDetailFragment {
	private CustomListView listView;
	private List<Reply> replyDtos = new ArrayList<Reply>();
	private DetailAdapter adapter;
	private ReplyModelCenter replyModelCenter;

	@Override
	public int getRootViewId() {
		return R.layout.list_fragment;
	}

	@Override
	void init() {
		super.init();
		setCenterTitle("评论");
		setRightTitleVisibile(View.INVISIBLE);
		// BaseFragment runs init before setAdapter, so replyModelCenter exists when setAdapter
		// sends its first request.
		replyModelCenter = new ReplyModelCenter();
	}

	@Override
	ListAdapter setAdapter(Context context, final CustomListView listView) {
		this.listView = listView;
		adapter = new DetailAdapter(context, replyDtos,imageLoader);
		((CustomListView) listView).setDividerHeight(0);
		((CustomListView) listView).setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		
		// 底部获取更多的代码
		((CustomListView) listView).setRefresh(0);
		((CustomListView) listView).getMore(new CustomListView.LoadData() {
			@Override
			public void automLoadData() {
				// Load-more proceeds only when no other page load is pending.
				if (more_click_able) {
					more_click_able = false;
					((CustomListView) listView).setRefresh(1);
					if (replyDtos != null && replyDtos.size() > 0) {
						// Pages forward from the last loaded reply's id; an empty list falls back
						// to an empty id.
						request(1, replyDtos.get(replyDtos.size() - 1)._id);
					} else {
						request(1, "");
					}
				}
			}
		});
		// 底部背景
		((CustomListView) listView).getFooterLayoutView().setBackgroundResource(R.drawable.footer_bg_bottom);
		listView.setBackgroundNull();
		// The first load uses mode 0, so its result replaces the list.
		request(0, "");
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		onListViewItemClick( view, position, id);
		
	}

	
	@Override
	public void onListViewItemClick(View v, int position, long id) {
		// Position counts one row ahead of the replies. For example, with 10 replies the row after
		// the last one has position 11, giving postionItem 10, which equals size and loads the
		// page after replies.get(9)._id.
		int postionItem=position-1;
		if (more_click_able) {
			if (replyDtos.size() == postionItem && postionItem!= 0) {
				more_click_able = false;
				getCustomListView().setRefresh(1);
				// 按照id查询评论列表
				request(1, replyDtos.get(postionItem-1)._id);
				return;
			} else if(replyDtos.size() == postionItem && postionItem== 0){
				more_click_able = false;
				request(0,"");
			}
		}
		// A tap on an ordinary reply opens the reply editor with the author's name prefilled; any
		// exception, such as an out-of-range index, is printed and ignored.
		if(replyDtos.size()>0){//评论
			try{
				Intent intent =new Intent();
				intent.setClass(getActivity(), PublishedActivity.class);
				intent.putExtra("REPLY", "reply");
				intent.putExtra("REPLYPERSON", replyDtos.get(postionItem).author_name);
				// Uses the same post id choice as request: dynamicDto when set, otherwise
				// detail_id.
				if(dynamicDto != null){
					intent.putExtra("REPLY_MESSAGEID", dynamicDto.id);
				}else{
					intent.putExtra("REPLY_MESSAGEID", detail_id);
				}
				getActivity().startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	}

	@Override
	public void request(int refrushormore, String lastID) {
		// Stored so onResponseSuccess knows whether to append the result or replace the list.
		this.refrushormore = refrushormore;
		String id ="";
		if(dynamicDto != null){
			id = dynamicDto.id;
		}else{
			id = detail_id;
		}
		
		RequestParams requestParams = new RequestParams();
		Utils.getRequestParams(requestParams);
		
		String URL = "";
		// Both modes use the same URL; only mode 1 adds last_reply. Any other mode leaves the URL
		// empty.
		if (refrushormore == 1) {
			URL = API.getMyFollow+"/"+id+"/reply";
			requestParams.put("last_reply", lastID);
		} else if (refrushormore == 0) {
			URL = API.getMyFollow+"/"+id+"/reply";
		}

		// Task id 3001 is the one onResponseSuccess matches.
		replyModelCenter.getRequest(URL, requestParams, 3001, this);
					
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reinstalls the left title handler on every resume, so a tap is forwarded to the host
		// activity.
		onLeftButtonClick();
	}

	@Override
	public void onResponseStart(int taskId) {
	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		switch (taskId) {
		
		case 3001:
			listView.onRefreshComplete();
			if (refrushormore == 1) {
				
				ReplyListDto replyListDto = (ReplyListDto) dto;
				if (replyListDto.data.replies != null
						&& replyListDto.data.replies.size() > 0) {
					// An empty page means no more replies, so the footer reports that loading is
					// done.
					replyDtos.addAll(replyListDto.data.replies);
				} else
					listView.getFooterView().setText("信息加载完毕");
			} else if (refrushormore == 0) {
				
				ReplyListDto replyListDto = (ReplyListDto) dto;
				if (replyListDto.data.replies != null
						&& replyListDto.data.replies.size() > 0) {
					// Replaces the list reference, so later appends go into the list taken from
					// this response.
					replyDtos= replyListDto.data.replies;
					listView.showFooter(true);
				} else {
                    Toast.makeText(getActivity(), "没有回复", Toast.LENGTH_SHORT).show();
					listView.showFooter(false);
				}
			}
			// In both modes the adapter receives the current list before loading is enabled again.
			adapter.setInfos(replyDtos);
			more_click_able = true;
			break;
		

		default:
			break;
		}
	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		// Ends the refresh with a failure message and allows another page load.
		listView.onRefreshComplete("信息加载失败");
		more_click_able = true;
	}

	@Override
	public void onResponseFinish(int taskId) {
		super.onResponseFinish(taskId);
		listView.getFooterView().setText(R.string.no_info);
		more_click_able = true;
	}

	

}
