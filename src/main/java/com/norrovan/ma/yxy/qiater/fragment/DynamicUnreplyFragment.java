/*
 * Shows a pull-to-refresh list of DynamicDto entries fetched from API.getMyFollow with the profile
 * set to unreply, and caches up to 20 entries as JSON between sessions. setAdapter wires the list,
 * restores the cache on the first run and starts the first load. onRefresh, the auto-load-more
 * callback, row clicks, onResume, setUserVisibleHint and stickToTopOrRefresh all funnel into
 * request, where mode 0 replaces the list and mode 1 appends after the last entry's rank. The
 * entries live in one static list shared by all instances, and more_click_able keeps a second page
 * load from starting while one is in flight.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.adapter.NewHomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.HomePopupWindow;
import com.norrovan.ma.yxy.qiater.interfaces.StickToTopOrRefreshInteface;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.BroadcastAction;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DynamicUnreplyFragment extends DynamicBaseFragment implements
		StickToTopOrRefreshInteface {
	public CustomListView customListView;
	protected Button mAddAnswer;
	protected NewHomeAdapter mGoogleCardsAdapter;
	protected String flag;
	protected SharedPreferences spNotify;
	protected String groupId = "";
	protected boolean more_click_able = true;
	protected TextView centerTitleView;
	protected String titleName = "我关注的";
	boolean canable = true;
	HomePopupWindow menuWindow;
	/**
	 * Static so the loaded entries outlive a single fragment instance; every method here reads or
	 * reassigns this one list, and after each reassignment the adapter is handed the new reference
	 * through setInfos.
	 */
	protected static List<DynamicDto> dynamicDtos = new ArrayList<DynamicDto>();
	/**
	 * Set outside this class to ask for a full reload on the next onResume; it is cleared there
	 * and in onFinish.
	 */
	public static boolean refresh;

	/**
	 * When set, the next onResume after the first setAdapter scrolls back to the top and clears
	 * the flag.
	 */
	public static boolean setSelectSwitch;
	private TouchInterceptViewPager viewPager;

	@Override
	public SharedPreferences getSp() {
		return super.getSp();
	}

	public DynamicUnreplyFragment() {
	}

	public DynamicUnreplyFragment(Context context) {
		this.context = context;
	}

	public DynamicUnreplyFragment(TouchInterceptViewPager viewPager) {
		this.viewPager=viewPager;
	}

	/**
	 * True until setAdapter has run once, so the disk cache is read only on the first adapter
	 * setup.
	 */
	private boolean firstRunning = true;

	@Override
	ListAdapter setAdapter(Context context, final CustomListView customListView) {
		this.customListView = customListView;
		mGoogleCardsAdapter = new NewHomeAdapter(getActivity(), dynamicDtos,
				imageLoader,1,viewPager);
		customListView.setAdapter(mGoogleCardsAdapter);
		customListView.setOnRefreshListener(this);
		customListView.setOnItemClickListener(this);
		// With no entries yet, put the list in refresh mode 0, the same mode onRefresh uses, while
		// the first request runs.
		if (dynamicDtos.size() == 0) {
			customListView.setRefresh(0);
		}
		customListView.getMore(new CustomListView.LoadData() {

			@Override
			public void automLoadData() {
				if (more_click_able) {
					more_click_able = false;
					customListView.setRefresh(1);
					// Page on from the last entry's rank; with an empty list there is no rank, so
					// an empty id is sent.
					if (dynamicDtos != null && dynamicDtos.size() > 0) {
						request(groupId, 1, dynamicDtos.get(
								dynamicDtos.size() - 1).rank);
					} else {
						request(groupId, 1, "");
					}
				}

			}
		});
		if (firstRunning) {
			firstRunning = false;
			// The cache string is skipped when it is empty, null or the literal "null", which
			// getCatchData produces when there are no entries.
			String rvalue1 = Utils.getIndexCatchInfo(getActivity(), "INDEX_CATCH_UNREPLY");
			if (!"".equals(rvalue1) && rvalue1!=null && !"null".equals(rvalue1)) {
				Gson gson = new Gson();
				List<DynamicDto> retList = gson.fromJson(rvalue1,
						new TypeToken<List<DynamicDto>>() {
						}.getType());
				// The cached list replaces the static one, so entries appear before the network
				// reply arrives.
				dynamicDtos = retList;
				if(dynamicDtos.size()>0){
					customListView.onRefreshComplete();
				}
				mGoogleCardsAdapter.setInfos(dynamicDtos);
			}
		}

		// Skip this load when setUserVisibleHint has already fetched while the view existed.
		if (!isViewShown) {
			request(groupId, 0, "");//第一次加载
		}
		
		customListView.showFooter(false);
		
		
		return mGoogleCardsAdapter;
	}

	@Override
	public void onRefresh(CustomListView listView) {
		customListView.setRefresh(0);
		request(groupId, 0, "");
	}

	@Override
	public void putProfile(RequestParams requestParams) {
		requestParams.put("profile", "unreply");
		requestParams.put("client_app_id", "1,7");
	};

	@Override
	protected void request(String groupId, final int refrushormore,
			String lastID) {
		try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("client_id", Constants.client_id);
			requestParams.put("client_secret", Constants.client_secret);
			putProfile(requestParams);
			Utils.getRequestParams(requestParams);
			// Mode 0 is a full reload and also broadcasts NOTIFYCOUNT; mode 1 pages and sends the
			// given rank with a minus sign in front as last_id, so rank 120 goes out as -120.
			if (refrushormore == 0) {
				getActivity()
						.sendBroadcast(new Intent(BroadcastAction.NOTIFYCOUNT));
			} else if (refrushormore == 1) {
				requestParams.put("last_id", "-" + lastID);
			}
			TwitterRestClient.get(API.getMyFollow, requestParams,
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
								DynamicListDto dynamicDto = DynamicListDto.get(
										DynamicListDto.class, content);
								// An empty or unparsable reply leaves the list unchanged; only a
								// full reload reports that there is nothing to show.
								if (dynamicDto != null&&dynamicDto.data!=null && 
										dynamicDto.data.size() > 0) {
									if (refrushormore == 1) {
										dynamicDtos.addAll(dynamicDto.data);
									} else {
										// A reload swaps in the reply's list instead of clearing
										// and refilling, so the next page appends to this new
										// list.
										dynamicDtos = dynamicDto.data;
									}
								} else if (refrushormore == 0) {
									UilsBase.showMsg(context, "没有内容显示!");
								}
								mGoogleCardsAdapter.setInfos(dynamicDtos, true);
							} catch (Exception e2) {

							}
							more_click_able = true;
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							customListView.onRefreshComplete();
							more_click_able = true;
							UilsBase.showMsg(context, "网络不稳定，请重试！");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// The footer appears only when there are entries, because setAdapter
							// hides it; the flags reset here after both success and failure.
							if (dynamicDtos != null
									&& dynamicDtos.size() != 0) {
								customListView.showFooter(true);
							}
							more_click_able = true;
							refresh = false;
						}
					});
		} catch (Exception e) {

		}

	}

	@Override
	public String getCatchData() {
		List<DynamicDto> dynamicDtos = null;
		// Caps the cache at the first 20 entries, so 35 entries save indices 0 to 19; with no
		// entries the list stays null and Gson writes it as "null".
		if (this.dynamicDtos.size() > 0 && this.dynamicDtos.size() >= 20) {
			dynamicDtos = this.dynamicDtos.subList(0, 20);
		} else if (this.dynamicDtos.size() > 0 && this.dynamicDtos.size() < 20) {
			dynamicDtos = this.dynamicDtos;
		}

		Gson gson = new Gson();
		String rvalue = gson.toJson(dynamicDtos);
		return rvalue;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the current list so that the next first setAdapter can show it before the network
		// reply.
		String unreplyJson = getCatchData();
		Utils.saveIndexCatchInfo(getActivity(), unreplyJson, "INDEX_CATCH_UNREPLY");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows sit two positions ahead of their entries, so row 5 maps to entry 3; when last
		// equals the entry count, the click lands just past the data and loads more instead of
		// opening details.
		int last = position - 2;

		if (more_click_able) {
			// With 20 entries, a click on row 22 gives last 20 and pages from the rank of entry
			// 19; with no entries, last 0 starts a full reload and then falls through.
			if (dynamicDtos.size() == last) {
				if(last!=0){
					more_click_able = false;
					customListView.setRefresh(1);
					request(groupId, 1, dynamicDtos.get(last-1).rank);
					return;
				}else if(last==0){
					more_click_able = false;
					request(groupId, 0, "");
				}
			}
			
		}
		
		// Entries whose app_id is 2 do not open; any other entry opens DetailActivity with the
		// entry and fixed source codes.
		if (dynamicDtos.size() > 0&&dynamicDtos.size()!=last&&dynamicDtos.get(position-2)
				.app_id != 2) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), DetailActivity.class);
			DynamicDto dynamicDto = dynamicDtos.get(position-2);
			intent.putExtra("appId", dynamicDto.app_id);
			intent.putExtra("message", dynamicDto);
			intent.putExtra("fromActivity", 5);
			intent.putExtra("fromFragment", 52);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (setSelectSwitch && !firstRunning) {
				customListView.setSelection(0);
				setSelectSwitch = false;
			}
			if (refresh) {
				customListView.setRefresh(0);
				request(groupId, 0, "");
				refresh = false;
			}
			// Redraws the rows, then, when Constants.updateItem is set, patches the item held in
			// Constants.dataItem.
			mGoogleCardsAdapter.notifyDataSetChanged();

			if (Constants.updateItem) {
				if (Constants.dataItem != null) {
					mGoogleCardsAdapter.UpdateItemView(Constants.dataItem);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public int getIndex() {
		return 1;
	}

	@Override
	public void stickToTopOrRefresh() {
		try {
			// Acts only while tab 0 is current: at the top of the list it reloads, and anywhere
			// else it scrolls to the top.
			if (NewMainActivity.curretTabIndex == 0&&customListView!=null) {
				if (customListView.getFirstVisiblePosition() == 0) {
					customListView.setRefresh(0);
					request(groupId, 0, "");
				} else {
					customListView.setSelection(0);
				}
			}
		} catch (Exception e) {
		}
	}
	
	// 标志位，标志该页面可见时视图是否已创建
    private boolean isViewShown = false;
    
    /**
     * When the page becomes visible with its view already created, mark it and fetch; if the view
     * is not created yet, the load in setAdapter covers it.
     */
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);  
        // 表示该页面可见状态改变，如何判断是否可见？（isVisibleToUser = true）  
        if (isVisibleToUser) {  
            if (getView() != null) {  
                isViewShown = true ;  
                fetchData();  
            } else {  
                isViewShown = false ;  
            }  
        }  
    }  
    
    private void fetchData() {  
    	// Requests only when the shared list is empty; otherwise it rebinds the existing entries
    	// without a network call.
    	if(dynamicDtos.size()==0){
    		customListView.setRefresh(0);
        	request(groupId, 0, "");
    	}else{
    		mGoogleCardsAdapter.setInfos(dynamicDtos);
    		mGoogleCardsAdapter.notifyDataSetChanged();
    	}
         
    }  

}
