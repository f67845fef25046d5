/*
 * Shows a pull-to-refresh list of HallData for the topic whose id comes from the fragment
 * arguments under topic_id. setAdapter binds a HelpLectureAdapter and starts requestHall, and each
 * pull-to-refresh calls requestHall again. A successful reply with entries replaces the whole
 * list, while an empty one keeps the current entries and shows a message.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.HelpLectureAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.category.Category;
import com.norrovan.ma.yxy.qiater.models.hall.Hall;
import com.norrovan.ma.yxy.qiater.models.hall.HallData;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class HallClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		CustomListView.OnRefreshListener,HelpLectureAdapter.HelpLectureAdapterListener{
    private HelpLectureAdapter mGoogleCardsAdapter;
	private Hall hall;
	private CustomListView customListView;
	/**
	 * Holds the entries of the last non-empty reply; it is reassigned as a whole and never
	 * appended to.
	 */
	private List<HallData> hallDatas=new ArrayList<HallData>();//当前页的帖子数据
	private Category category;//当前类别的所有栏目
	/* 控制按钮连点 */
	private boolean more_click_able = true;
	private int refrushormore = 0;
	int position = 0;
	int page = 1;

	@Override
	public int getRootViewId() {
		return R.layout.index_helplecture;
	}

	@Override
	void init() {
		
	}


	@Override
	ListAdapter setAdapter(Context context, final CustomListView customListView) {
		this.customListView = customListView;
		mGoogleCardsAdapter = new HelpLectureAdapter(getActivity(),
				hallDatas, imageLoader);
		customListView.setAdapter(mGoogleCardsAdapter);
		mGoogleCardsAdapter.setHelpLectureAdapterListener(this);
		customListView.setOnRefreshListener(this);
		// Enters refresh mode 0 and hides the footer before the first request, since every load
		// replaces the whole list.
		customListView.setRefresh(0);
		customListView.showFooter(false);
		requestHall();
		return mGoogleCardsAdapter;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
	}

	@Override
	public void onRefresh(CustomListView listView) {
		customListView.setRefresh(0);
		requestHall();
	}
	
	
	private void requestHall(){
		try {
			RequestParams requestParams = new RequestParams();
			Utils.getRequestParams(requestParams);
			requestParams.put("hallCnt", "2");
			// Reads topic_id from the arguments; without arguments this throws, and the catch
			// below ends the refresh indicator.
			requestParams.put("topic_id", getArguments().getString("topic_id"));
			TwitterRestClient.get(API.getHallByClassify, requestParams,
					new MyResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// The refresh indicator ends before parsing, so it stops even if
							// parsing throws.
							customListView.onRefreshComplete();
                            try{
                            	 hall = Hall.get(Hall.class, content);
                                 if (hall != null&&hall.data!=null&&
									  hall.data.size() > 0) {
									hallDatas=hall.data;
								} else {
									// An empty reply keeps the previous entries, which are still
									// rebound to the adapter below.
									UilsBase.showMsgL(getActivity(),"已加载完成！");
								}
                            mGoogleCardsAdapter.setInfos(hallDatas);
                             more_click_able=true;
                            }catch (Exception e) {
                            	more_click_able=true;
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// On failure only the indicator stops, and the list keeps its current
							// entries.
							customListView.onRefreshComplete();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		} catch (Exception e) {
			customListView.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void goSecondClass(String title,String classify) {
		
	}


}
