/*
 * Shows one user's posts as a pull-to-refresh list with paging. setAdapter binds the list and
 * starts the first load. A pull calls onRefresh, and scrolling or tapping the footer asks for
 * more; every request goes through request(), whose task id tells onResponseSuccess whether to
 * replace or append. more_click_able is cleared while a load-more or footer reload is running and
 * is set back by the response callbacks, so those paths do not stack requests.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.HomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.dialog.HomePopupWindow;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PersonHomepageDynamicFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		CustomListView.OnRefreshListener {

	/**
	 * Held per instance, so each user's page keeps its own list.
	 */
	protected List<DynamicDto> dynamicDtos = new ArrayList<DynamicDto>();
	protected HomeAdapter mGoogleCardsAdapter;
	protected String groupId = "";
	protected boolean more_click_able = true;
	protected Context context;
	protected String titleName = "我关注的";
	public CustomListView customListView;
	public static boolean refresh = false;// 是否需要刷新
	protected String flag;
	HomePopupWindow menuWindow;
	boolean canable = true;
	protected SharedPreferences spNotify;
	protected TextView centerTitleView;
	private int refrushormore;
	DynamicListDto dynamicListDto;
	private String userID;

	/**
	 * The no-argument and Context constructors leave userID null, and request() then sends that
	 * value as user_id.
	 */
	public PersonHomepageDynamicFragment() {
	}
	public PersonHomepageDynamicFragment(Context context) {
		this.context = context;
	}
	public PersonHomepageDynamicFragment(String userID) {
		this.userID = userID;
	}
	
	@Override
	void init() {
	}

	@Override
	public int getRootViewId() {
		return R.layout.dynamic_favor_fragment;
	}

	@Override
	ListAdapter setAdapter(Context context, final CustomListView customListView) {
		this.customListView = customListView;
		// Built on the current list; later responses swap lists in through setInfos.
		mGoogleCardsAdapter = new HomeAdapter(getActivity(), dynamicDtos, imageLoader, 1);
		customListView.setAdapter(mGoogleCardsAdapter);
		customListView.setOnRefreshListener(this);
		customListView.setOnItemClickListener(this);
		if (dynamicDtos.size() == 0)
			customListView.setRefresh(0);// 下拉刷新
		customListView.getMore(new CustomListView.LoadData() {
			@Override
			public void automLoadData() {
				// This guard ignores further auto-load calls until a response sets the flag again.
				if (more_click_able) {
					more_click_able = false;
					customListView.setRefresh(1);
					if(dynamicDtos != null && dynamicDtos.size()>0){
						// The paging key is the rank of the last item; for example, rank "42" is
						// sent as last_id "-42".
						request(1, dynamicDtos.get(dynamicDtos.size() - 1).rank);
					}else{
						request(1, "");
					}
				}
			}
		});
		// The first page is requested here even when the list already holds items.
		customListView.setRefresh(0);
		request(0, "");
		return mGoogleCardsAdapter;
	}
	
	@Override
	public void onRefresh(CustomListView listview) {
		customListView.setRefresh(0);
		request(0, "");
	}
	
	public void putProfile(RequestParams params){
		params.put("profile", "favor");
	}
	
	protected void request(int rushtype, String rank_flag){
		// Sent in the task id (111 + mode) so each response knows whether to replace (0) or
		// append (1) the list.
		refrushormore = rushtype;
		ListDataCenter dataCenter = new ListDataCenter();
		RequestParams params = new RequestParams();
		params.put("client_id", Constants.client_id);
		params.put("client_secret", Constants.client_secret);
		params.put("client_type", "mobile");
		params.put("profile", "user_message");
		params.put("client_app_id", "1,7");
		params.put("user_id", userID);
		// Mode 0 sends no last_id, so it asks for the first page.
		if(rushtype != 0){
			if(rushtype == 1){
				params.put("last_id", "-" + rank_flag);
			}
		}
		try {
			Utils.print("REQUEST:" + API.getMyFollow+"?"+params);
		} catch (Exception e) {
		}
		// This fragment receives the replies for this request.
		dataCenter.getRequest(API.getMyFollow, params, 111 + refrushormore, this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
 
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Positions are offset by the list's one header row. position == size + 1 is the footer
			// row.
			int last = position - 1;
			// While a request is running, every tap is ignored, including taps on items.
			if(more_click_able){
				// Example with 10 items: position 11 gives last 10, which is the footer, so the
				// next page is loaded; position 3 opens item index 2.
				if (dynamicDtos.size() == last && last != 0) {
					more_click_able = false;
					customListView.setRefresh(1);
					request(1, dynamicDtos.get(dynamicDtos.size() - 1).rank);
				} else {
					// With an empty list, tapping the footer at position 1 reloads the first page.
					if (dynamicDtos.size() == last && last == 0) {// 请求第一页的数据的时候，显示刷新
						more_click_able = false;
						customListView.setRefresh(0);
						request(0, "");
					}
					// Opens the detail screen with the tapped post, its app_id, and fromActivity
					// 0.
					if (dynamicDtos.size() > 0 && position > 0 && dynamicDtos.size() != last) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), DetailActivity.class);
						DynamicDto dto = dynamicDtos.get(position - 1);
						intent.putExtra("appId", dto.app_id);
						intent.putExtra("fromActivity", 0);
						intent.putExtra("message", dto);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Constants.updateItem and Constants.dataItem are static state set elsewhere; when both
		// are set, the adapter redraws that one item when this page comes back.
		mGoogleCardsAdapter.notifyDataSetChanged();
		if(Constants.updateItem && Constants.dataItem != null){
			mGoogleCardsAdapter.UpdateItemView(Constants.dataItem);
		}
	}
	
	@Override
	public void onResponseStart(int requestId) {
	}
	
	@Override
	public void onResponseSuccess(int requestId, ResultDto result, String rawData) {
		// Task id 111 marks a refresh and 112 a load-more, so each reply knows its own mode.
		int refrushormore = requestId - 111;
		customListView.onRefreshComplete();
		try {
			dynamicListDto = (DynamicListDto)result;
			// When the server reports failure the list is not changed, but the adapter is still
			// given the current list below.
			if(dynamicListDto.success){
				if(dynamicListDto != null && dynamicListDto.data != null && dynamicListDto.data.size() > 0){
					if(refrushormore == 0){
						// A refresh swaps in the response's own list object, so later load-more
						// pages are appended to that list.
						dynamicDtos = dynamicListDto.data;
					}else if(refrushormore == 1){
						dynamicDtos.addAll(dynamicListDto.data);
					}
					customListView.getFooterView().setText("更多");
				}else{
					if(refrushormore == 0 && dynamicDtos != null){
						// An empty refresh clears the list, while an empty load-more keeps it;
						// both show the all-loaded footer.
						dynamicDtos.removeAll(dynamicDtos);
						customListView.getFooterView().setText("信息加载完毕");
					}else{
						customListView.getFooterView().setText("信息加载完毕");
					}
				}
			}
			mGoogleCardsAdapter.setInfos(dynamicDtos);
		} catch (Exception e) {
			// If the reply is of another type, the cast fails; the exception is printed and the
			// list is left as it was.
			e.printStackTrace();
		}
		more_click_able = true;
	}

	@Override
	public void onResponseFailure(int requestId, String rawData) {
		customListView.onRefreshComplete();
		// With nothing shown, the footer offers a reload; otherwise it keeps offering more so the
		// user can try again.
		if (dynamicDtos != null && dynamicDtos.size() == 0) {
			customListView.getFooterView().setText("请求失败, 请重新加载");
		} else {
			customListView.getFooterView().setText("更多");
		}
		more_click_able = true;
	}
	
	@Override
	public void onResponseFinish(int requestId) {
		// The flag is reset here as well as in success and failure, so it is set back whichever
		// callback runs last.
		more_click_able = true;
	}
	
}
