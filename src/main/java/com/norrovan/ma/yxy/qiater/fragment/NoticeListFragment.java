/*
 * Lists notices in a pull-to-refresh CustomListView, five per request, and opens the matching
 * detail or announcement screen when one is tapped. setAdapter builds a new NotificationApapter
 * and starts the first load; pulls, scroll-end and footer taps call request(), whose handler
 * replaces noticeDtos for a first-page reply or appends for a paged one. A first-page reply also
 * broadcasts NOTIFYCOUNT. The more_click_able flag stops further load-more starts from the footer
 * and scroll-end until the reply's callbacks set it back.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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

public class NoticeListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, CustomListView.OnRefreshListener {
	private TextView centerTitleView;
	LayoutInflater inflater;
	private CustomListView mListView;

	private LinearLayout title_left_container;
	private LinearLayout leftTitleContainer;
	private LinearLayout footer;
	private ImageView leftTitleView;
	public TextView rightTitleView;
	private LinearLayout include_title;
	private ImageView searchView;
	public BaseFragment.OnLeftTitleSelectedListener mCallback;
	public BaseFragment.OnRightTitleSelectedListener mCallbackR;
	protected int skin_index;
	protected SharedPreferences sp_skin;

	private View view;
	private View titleView;

	boolean isToggle = false;
	/**
	 * Mode of the latest request, 0 for the first page and 1 for the next; the reply handler reads
	 * its own call's parameter instead.
	 */
	private int refrushormore=0;

	NotificationApapter notificationApapter;
	List<NoticeDto> noticeDtos = new ArrayList<NoticeDto>();

	/**
	 * False while a footer or scroll-end load is running; every reply sets it back in onSuccess,
	 * onFailure or onFinish.
	 */
	private boolean more_click_able = true;

	@Override
	public int getRootViewId() {
		return R.layout.list;
	}

	boolean isShowTitle = true;

	@Override
	protected void initTitle(View view) {
        // The left title area works as a back button for the host activity.
        title_left_container = (LinearLayout) view.findViewById(R.id.title_left_container);
        title_left_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
	}

	@Override
	public void onRefresh(CustomListView listView) {
		// Pull-to-refresh always reloads the first page.
		mListView.setRefresh(0);
		request(0, "");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	void init() {

	}

	/**
	 * Each call asks for five notices of the types NoticeUtils gives for the host; in next-page
	 * mode the last notice's id is sent unchanged as last_id. The handler captures this call's
	 * refrushormore, so each reply is handled in the mode of its own request.
	 */
	private void request(int refrushormore, String lastID) {
        this.refrushormore=refrushormore;
        try {
			RequestParams params = new RequestParams();
			params.put("size", "5");
			params.put("types", NoticeUtils.getTypes(getActivity()));
			Utils.getRequestParams(params);
			if (refrushormore == 1) {
				params.put("last_id", lastID);
			}
			TwitterRestClient.get(API.getNotifyList, params,
					new MyResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);

							// Only a first-page reply, and only while attached to an activity,
							// sends the NOTIFYCOUNT broadcast.
							if (refrushormore == 0 &&   getActivity() != null) {
								getActivity().sendBroadcast(
										new Intent(
												BroadcastAction.NOTIFYCOUNT));
							}
							mListView.onRefreshComplete();
							// The footer is reset to the plain label first and switched to the
							// end-of-list text below when the reply holds no data.
							mListView.getFooterView().setText("更多");
							try {
								NoticeListDto noticeListDto = NoticeListDto
										.get(NoticeListDto.class, response);
								if (noticeListDto != null && noticeListDto.data != null
										&& noticeListDto.data.size() > 0) {
									// A paged reply appends; a first-page reply replaces the list
									// object, which setInfos then hands to the adapter.
									if (refrushormore == 1) {
										noticeDtos.addAll(noticeListDto.data);
									} else {
										noticeDtos = noticeListDto.data;
									}
								} else {
									mListView.getFooterView().setText(
											"信息加载完毕");
								}
								notificationApapter.setInfos(noticeDtos);
								more_click_able = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
                            if( getActivity() != null) {
                                UilsBase.showMsg( getActivity(),
                                        "网络不稳定，请重试！");
                            }
							// The footer asks for a reload only when nothing has been loaded;
							// otherwise it goes back to the plain label.
							if (noticeDtos != null && noticeDtos.size() == 0) {
								mListView.getFooterView().setText(
										"请求失败, 请重新加载");
							} else {
								mListView.getFooterView().setText("更多");
							}
							mListView.onRefreshComplete();
							more_click_able = true;
						}
						@Override
						public void onFinish() {
							super.onFinish();
							// Reopens load-more after every reply, including one whose body failed
							// to parse in onSuccess.
							more_click_able = true;
							if(noticeDtos!=null&&noticeDtos.size()!=0) {
								mListView.showFooter(true);
							}
						}
					});
		} catch (Exception e) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item i sits at position i+1 and the footer at size+1: with 5 notices a footer tap gives
		// last_index 5 and pages after the id of notice 4.
		int last_index = position - 1;
		/**
		 * A click on the footer loads more items.
		 */
		if (more_click_able){
		if (noticeDtos.size() == last_index
				&& last_index != 0) {
			more_click_able = false;
			mListView.setRefresh(1);
			request(1,
					noticeDtos.get(last_index - 1).id);
			return;
		} else if (noticeDtos.size() == last_index
				&& last_index == 0) {
			more_click_able = false;
			request(0, "");
		}
		}
		/**
		 * Any other item opens the matching screen.
		 */
		if (noticeDtos.size() > 0
				&& noticeDtos.size() != last_index) {
			NoticeDto dto = noticeDtos.get(position - 1);
			// app_id is compared as text through "" + app_id: 1 or 7 opens DetailActivity, 17
			// opens AnnouncementActivity, and any other value does nothing.
			if ("1".equals("" + dto.app_id)
					|| "7".equals("" + dto.app_id)) {
				// Every DetailActivity held in the application's activity list is finished before
				// the new one starts.
				for (int i = 0; i < application.getActivities().size(); i++) {
					if(application.getActivities().get(i)instanceof
							DetailActivity){
						((Activity)application.getActivities().get(i)).finish();
					}
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						DetailActivity.class);
				intent.putExtra("appId", dto.app_id);
				intent.putExtra("NOTIFICATION", dto.app_id);
				intent.putExtra("fromActivity", 0);
				intent.putExtra("DETAILID", dto.detail_id);
				startActivity(intent);
			} else if ("17".equals("" + dto.app_id)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						 AnnouncementActivity.class);
				intent.putExtra("appId", dto.app_id);
				intent.putExtra("DETAILID", dto.detail_id);
				startActivity(intent);
			}
		}

	}

	@Override
	ListAdapter setAdapter(Context context, CustomListView customListView) {
		// Runs in full on every call: a new adapter over the current noticeDtos, the footer hidden
		// until onFinish finds items, and a first-page request at the end.
		this.mListView = customListView;
		notificationApapter = new NotificationApapter(getActivity(),
				noticeDtos, imageLoader);
		mListView.showFooter(false);
		//下拉刷新
		mListView.setOnRefreshListener(this);
		// 详情
		mListView.setOnItemClickListener(this);
		if (noticeDtos.size() == 0) {
			mListView.setRefresh(0);
		}
		// 滚动条滑到底继续加载数据
		mListView.getMore(new CustomListView.LoadData() {
			@Override
			public void automLoadData() {
				if (more_click_able) {
					more_click_able = false;
					mListView.setRefresh(1);
					// The scroll-end cursor is the last notice's id; with an empty list the
					// request is still in next-page mode with an empty last_id.
					if (noticeDtos != null && noticeDtos.size() > 0) {
						request(1,
								noticeDtos.get(noticeDtos.size() - 1).id);
					} else {
						request(1, "");
					}

				}
			}
		});
		request(0, "");
		return notificationApapter;
	}

	@Override
	public void initOtherView(LayoutInflater inflater, View view) {
	}
}
