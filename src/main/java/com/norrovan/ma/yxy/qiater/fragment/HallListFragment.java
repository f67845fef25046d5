/*
 * Shows a paged list of halls loaded from either the hot-ranking or the latest-courses endpoint,
 * chosen by listType. request(0) reloads the current page and replaces the shown list, and
 * request(1) appends the next page. The page counter, the more_click_able flag that blocks
 * overlapping loads, and the last parsed response (whose total limits paging) are shared between
 * the refresh, load-more and click paths.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.HelpLectureAdapterSecondClass;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallHotAndLatest;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint is silenced for the same reason as in HallFirstFragment: there is a constructor that takes
 * an argument.
 */
@SuppressLint("ValidFragment")
public class HallListFragment extends BaseFragment implements
		CustomListView.OnRefreshListener {

	CustomListView customListView;
	HelpLectureAdapterSecondClass mGoogleCardsAdapter;
	private boolean more_click_able = true;
	private int refrushormore = 0;

	int position = 0;
	int page = 1;

	private String classify;
	/**
	 * The list the adapter shows; a refresh can replace this reference with the list from a
	 * response, and a load-more appends to it.
	 */
	List<HallDto> videoDtos = new ArrayList<HallDto>();

	/**
	 * The last parsed response, kept because its data.total decides whether another page exists.
	 */
	private HallHotAndLatest hallHotAndLatest;
	
	private String listType;
	

	public HallListFragment() {
		super();
	}

	public HallListFragment(String listType) {
		super();
		this.listType = listType;
		Bundle args = new Bundle();
		args.putString("listType", listType);
		setArguments(args);
	}

	@Override
	public int getRootViewId() {
		return R.layout.index_helplecture_list;
	}

	@Override
	public void initOtherView(LayoutInflater layoutInflater,View rootview) {
	}

	@Override
	void init() {
		// A page the system makes again, with the no-argument constructor, gets its type back here.
		if (getArguments() != null) {
			listType = getArguments().getString("listType");
		}
	}

	@Override
	protected void initTitle(View rootView) {
	}

	@Override
	ListAdapter setAdapter(final Context context, CustomListView listView) {
		customListView = listView;


		mGoogleCardsAdapter = new HelpLectureAdapterSecondClass(
				getActivity(), videoDtos, imageLoader,classify,"");
		customListView.setAdapter(mGoogleCardsAdapter);
		customListView.setOnRefreshListener(this);
		customListView.setRefresh(0);
		customListView.getMore(new CustomListView.LoadData() {

			@Override
			public void automLoadData() {
				// While a request is running the flag is false, so repeated scroll triggers are
				// ignored.
				if(!more_click_able)
					return;
				more_click_able = false;
				customListView.setRefresh(1);
				if(hallHotAndLatest != null && hallHotAndLatest.data != null){
					// total is compared with page numbers; for example, with total 3 and page 2,
					// page 3 is loaded, and with page 3, 4 > 3 shows the no-more message.
					if((page+1) <= hallHotAndLatest.data.total)
					{
						page++;
						request(1);
					}else{
						UilsBase.showMsgL(getActivity(), "没有更多数据！");
					}
				}
			}
		});
		customListView.showFooter(false);
		
		request(0);
		
		return mGoogleCardsAdapter;
	}

	@Override
	public void onRefresh(CustomListView listView) {
		customListView.setRefresh(0);
		// A pull-to-refresh always starts over from page 1.
		page = 1;
		request(0);
	}

	/**
	 * 
	 * @param refrushormore
	 *            0表示刷新，1表示加载更多
	 */
	private void request(final int refrushormore) {
		try {
			this.refrushormore = refrushormore;
			RequestParams requestParams = new RequestParams();
			Utils.getRequestParams(requestParams);
			// Pages hold 10 items each.
			requestParams.put("limit", 10);
			requestParams.put("page", page);
			String listUrl="";
			// The two listType titles set at construction each map to one endpoint.
			if(listType.equals("热门排行")){
				listUrl = API.hothalllist;
			}else if(listType.equals("最新课程")){
				listUrl = API.latesthalllist;
			}
			System.out.println(listUrl+"?"+requestParams);
			TwitterRestClient.get(listUrl,requestParams,
					new MyResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							customListView.onRefreshComplete();
							try {

								hallHotAndLatest = HallHotAndLatest.get(HallHotAndLatest.class, content);
								if (hallHotAndLatest != null && hallHotAndLatest.data != null
										&& hallHotAndLatest.data.demand!=null	&& hallHotAndLatest.data.demand.size() > 0) {
									if (refrushormore == 1) {
										// If every received item is already in the list (compared
										// with equals), the page counts as giving nothing new and
										// the list is left unchanged.
										if (videoDtos.containsAll(hallHotAndLatest.data.demand)) {
											UilsBase.showMsgL(getActivity(),
													"没有更多数据！");
										} else {
											videoDtos.addAll(hallHotAndLatest.data.demand);

										}
									} else {
										// On refresh the list is replaced by the response list
										// unless all of its items are already shown.
										if (!videoDtos
												.containsAll(hallHotAndLatest.data.demand)) {
											videoDtos = hallHotAndLatest.data.demand;
										}
									}
								} else {
									if (videoDtos.size() > 0)
										UilsBase.showMsgL(getActivity(),
												"已加载完成！");
									else
										UilsBase.showMsgL(getActivity(),"无数据");
								}
								mGoogleCardsAdapter.setInfos(videoDtos);
								more_click_able = true;
							} catch (Exception e) {
								more_click_able = true;
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);  
							customListView.onRefreshComplete();
							// A failed load-more undoes its page increment, so the next attempt
							// asks for the same page again.
							if (refrushormore == 1) {
								page--;
							}
							more_click_able = true;
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// onFinish clears the guard whatever the outcome, so later scroll
							// triggers work again.
							more_click_able = true;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Moved down by one so the position can be compared with indices into videoDtos.
		position = position - 1;
		if (more_click_able) {
			// A click on the row just past the last item reloads the current page; for example,
			// with 10 items, clicked position 11 becomes 10 and matches the size. An empty list
			// matches at 0 and reloads without setting the footer state.
			if (videoDtos.size() == position && position !=0){
				more_click_able = false;
				customListView.setRefresh(1);
			    request(0);
				return;
			}else if(videoDtos.size() == position && position ==0){
				more_click_able = false;
				request(0);
			}
		}
		if (videoDtos.size() > 0 && videoDtos.size() != position) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
