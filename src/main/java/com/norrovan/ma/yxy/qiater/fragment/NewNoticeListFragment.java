package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.AnnouncementActivity;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.NotificationApapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.NoticeDto;
import com.norrovan.ma.yxy.qiater.models.NoticeListDto;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.BroadcastAction;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NewNoticeListFragment extends BaseFragment implements AdapterView.OnItemClickListener,CustomListView.OnRefreshListener {



	public TextView rightTitleView;
	private TextView centerTitleView;
	private RelativeLayout rl_no_notice;
	NotificationApapter notificationApapter;
	LayoutInflater inflater;
	private CustomListView mListView;
	private ImageView leftTitleView;
	private LinearLayout leftTitleContainer;
	private LinearLayout footer;
	private LinearLayout include_title;
	private ImageView searchView;
	private View titleView;
	private TextView view_more;

	boolean isToggle = false;
	private int refrushormore = 0;// 0为刷新，1为加载更多
	List<NoticeDto> noticeDtos = new ArrayList<>();
	protected int skin_index;
	protected SharedPreferences sp_skin;
	private boolean more_click_able = false;

	public BaseFragment.OnLeftTitleSelectedListener mCallback;
	public BaseFragment.OnRightTitleSelectedListener mCallbackR;

	boolean isShowTitle = true;// 默认显示头文件

	private View view;



	@Override
	void init() {

	}

	@Override
	protected void initTitle(View view) {
		LinearLayout title_left_container = (LinearLayout)view.findViewById(R.id.title_left_container);
		title_left_container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();// 调用返回键
			}
		});
	}

	@Override
	public int getRootViewId() {
		return R.layout.list_new_notice;
	}

	@Override
	public void initOtherView(LayoutInflater inflater, View view) {
		rl_no_notice = (RelativeLayout) view.findViewById(R.id.rl_no_notice);
		view_more = (TextView) view.findViewById(R.id.view_more);
		view_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment fg = new NoticeListFragment();
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.addToBackStack(null);
				transaction.replace(R.id.contain, fg).commitAllowingStateLoss();
			}
		});
	}

	// CustomListView.OnRefreshListener
	@Override
	public void onRefresh(CustomListView listView) {
	}

	private void request(final int refrushormore, String lastID) {
		this.refrushormore = refrushormore;
	
		try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("types", NoticeUtils.getTypes(getActivity()));
			Utils.getRequestParams(requestParams);
			if (refrushormore == 1) {
				requestParams.put("last_id", lastID);
			}
			try {
				Utils.print(API.getNotifyUnreadList + "?" + requestParams);
			} catch (Exception e) {
			}
			TwitterRestClient.get(API.getNotifyUnreadList, requestParams,
					new MyResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						};

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							if (refrushormore == 0) {
								if(getActivity()!=null)
								getActivity().sendBroadcast(
										new Intent(BroadcastAction.NOTIFYCOUNT));
							}
							mListView.onRefreshComplete();
							mListView.getFooterView().setText("更多");
							mListView.setHas(0);
							mListView.getFooterLayoutView().setClickable(false);
							mListView.getFooterLayoutView().setEnabled(false);
							mListView.getFooterLayoutView().setBackgroundColor(
									Color.WHITE);
							try {
								NoticeListDto noticeListDto = NoticeListDto
										.get(NoticeListDto.class, content);
								List<NoticeDto> noticeDtosTemp = new ArrayList<>();
								if (noticeListDto != null
										&& noticeListDto.data != null
										&& noticeListDto.data.size() > 0) {
									if (refrushormore == 1) {
										noticeDtos = noticeListDto.data;
									} else {
										noticeDtos = noticeListDto.data;
									}
								} else {
									noticeDtos.removeAll(noticeDtos);
								}
								if (noticeDtos.size() == 0) {
									rl_no_notice.setVisibility(View.VISIBLE);
								} else {
									notificationApapter.setInfos(noticeDtos);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if(getActivity()!=null)
							UilsBase.showMsg(getActivity(),
									"网络不稳定，请重试！");
							if (noticeDtos != null && noticeDtos.size() == 0) 
							{
								mListView.getFooterView().setText(
										"请求失败, 请重新加载");
							}else
							mListView.getFooterView().setText("更多");
							mListView.onRefreshComplete();
						}
						@Override
						public void onFinish() {
							super.onFinish();
							if (noticeDtos != null
									&& noticeDtos.size() != 0) {
								mListView.showFooter(true);
							}
						}
				
					});
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int last = position - 1;
		if (more_click_able) {
			if (noticeDtos.size() == last && (last) != 0) {
				more_click_able = false;
				mListView.setRefresh(1);
				request(1, noticeDtos.get(last - 1).id);
				return;
			} else if (noticeDtos.size() == last && (last) == 0) {
				more_click_able = false;
				request(0, "");
			}
		}
		if (noticeDtos.size() > 0 && noticeDtos.size() != last) {
			NoticeDto noticeDto = noticeDtos.get(position-1);
			if ("1".equals(""+noticeDto.app_id) || "7".equals(""+noticeDto.app_id)) {
				// 先关闭已打开的详情页
				for (int i = 0; i < application.getActivities().size(); i++) {
					if (application.getActivities().get(i) instanceof DetailActivity) {
						((Activity) application.getActivities().get(i)).finish();
					}
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), DetailActivity.class);
				intent.putExtra("appId", noticeDto.app_id);
				intent.putExtra("NOTIFICATION",noticeDto.app_id);
				intent.putExtra("fromActivity", 0);
				intent.putExtra("DETAILID", noticeDto.detail_id);
				startActivity(intent);
			}else if("17".equals(""+noticeDto.app_id)){//通知
				Intent intent = new Intent();
				intent.setClass(getActivity(), AnnouncementActivity.class);
				intent.putExtra("appId", noticeDto.app_id);
				intent.putExtra("DETAILID", noticeDto.detail_id); // 详情ID
				startActivity(intent);
			}else if(3==noticeDto.type  || noticeDto.type==18 || noticeDto.type == 10 || noticeDto.type == 12 || noticeDto.type==13){
				
			}else if (noticeDto.type==14) {
			}
		}
	}


	@Override
	ListAdapter setAdapter(Context context, CustomListView customListView) {
		mListView = customListView;
		notificationApapter = new NotificationApapter(getActivity(), noticeDtos,
				imageLoader);
		mListView.showFooter(false);
		mListView.setOnItemClickListener(this);
		if (noticeDtos.size() == 0) {
			mListView.setRefresh(0);
		}
		request(0, "");
		return notificationApapter;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
