/*
 * Shows a pull-to-refresh, paged feed of "mood" items fetched from API.getMyFollow, and keeps the
 * first 20 items cached between sessions under the key "INDEX_CATCH_MOOD". setAdapter wires the
 * list, restores the cache on first run and starts a refresh. request sends the call tagged 111
 * for refresh or 112 for load-more, and onResponseSuccess replaces or extends the static
 * dynamicDtos list. It then picks an adapter setInfos variant, which can mark the last-seen item
 * with a divider. more_click_able blocks overlapping load-more calls until a reply, failure or
 * finish callback sets it back to true.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.adapter.NewHomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.dialog.HomePopupWindow;
import com.norrovan.ma.yxy.qiater.interfaces.StickToTopOrRefreshInteface;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.DynamicUtils;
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
public class DynamicMoodFragment extends DynamicBaseFragment implements
        StickToTopOrRefreshInteface {

    protected Button mAddAnswer;
    // 动态
    public static List<DynamicDto> dynamicDtos = new ArrayList<DynamicDto>();

    protected NewHomeAdapter mGoogleCardsAdapter;
    public static TextView new_dynamic_counts;
    public static RelativeLayout view_more_dynamic;
    /**
     * 0 means refresh and 1 means load more; request stores it here.
     */
    private int refrushormore; // 刷新or加载更多
    public CustomListView customListView;
    protected String groupId = "";
    /**
     * Cleared before a load-more request and set back in each response callback, so repeated
     * scroll or tap events send one request at a time.
     */
    protected boolean more_click_able = true;
    protected String flag;
    protected String titleName = "我关注的";// 标题名称
    protected Context context;
    private TouchInterceptViewPager viewPager;


    protected TextView centerTitleView;
    HomePopupWindow menuWindow;
    boolean canable = true;
    protected SharedPreferences spNotify;
    /**
     * Read in onResume, which starts a refresh when it is true and then clears it.
     */
    public static boolean refresh = false;
    /**
     * Set by the "view more" banner; while true, request may add a limit and responses place a
     * divider at the previously seen item.
     */
    private boolean isClickViewMore;
    /**
     * Index of the last-seen item in the refreshed list; onItemClick ignores taps on that row
     * while the divider is shown.
     */
    private int historyPosition;
    private boolean dividerIsShowing = true;
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    /**
     * Read in onResume to jump once to the top of the list, then cleared.
     */
    public static boolean setSelectSwitch = false;

    /**
     * True only until setAdapter has run once, so the cache is restored only on first setup.
     */
    private boolean firstRunning = true;

    public DynamicMoodFragment() {
        super();
    }

    public DynamicMoodFragment(Context context) {
        super();
        this.context = context;
    }

    public DynamicMoodFragment(Context context,TouchInterceptViewPager viewPager) {
        super();
        this.context = context;
        this.viewPager = viewPager;
    }

    @Override
    ListAdapter setAdapter(Context context, final CustomListView customListView) {
        this.customListView = customListView;
        mGoogleCardsAdapter = new NewHomeAdapter(getActivity(), dynamicDtos,imageLoader,1, viewPager);
        customListView.setAdapter(mGoogleCardsAdapter);
        customListView.setOnRefreshListener(this);
        customListView.setOnItemClickListener(this);
        if (dynamicDtos.size() == 0)
            customListView.setRefresh(0);
        // Auto load-more passes the rank of the last item as the paging cursor, or an empty cursor
        // when the list is empty.
        customListView.getMore(new CustomListView.LoadData() {
            @Override
            public void automLoadData() {
                if (more_click_able) {
                    more_click_able = false;
                    customListView
                            .setRefresh(1);
                    if (dynamicDtos != null && dynamicDtos.size() > 0) {
                        request(groupId, 1,
                                dynamicDtos.get(dynamicDtos.size() - 1).rank);
                    } else {
                        request(groupId, 1, "");
                    }
                }
            }
        });
        if(firstRunning){
			String data = Utils.getIndexCatchInfo(getActivity(), "INDEX_CATCH_MOOD");
			// Rejects empty or null data and the literal "null", which Gson writes when
			// getCatchData had no items to cache.
			if(!"".equals(data)&&data!=null&&!"null".equals(data)){
				Gson gson = new Gson();
				dynamicDtos = gson.fromJson(data, new TypeToken<List<DynamicDto>>(){}.getType());
				if(dynamicDtos.size()>0){
					customListView.onRefreshComplete();
					try{
						if(getActivity()!=null&& dynamicDtos!=null&&dynamicDtos.size()>= 1){
							// The newest item's id becomes the history id that later refreshes
							// compare against to find where the user stopped reading.
							DynamicUtils.setHistoryId(getActivity(), dynamicDtos.get(0)._id);
						}
					}catch(Exception e){	
					}
				}
				mGoogleCardsAdapter.setInfos(dynamicDtos);
			}
		}
        if (dynamicDtos.size() == 0 || firstRunning) {
            customListView.setRefresh(0);
            request(groupId, 0, "");
        }
        // The footer stays hidden until onResponseFinish shows it.
        customListView.showFooter(false);
        if (firstRunning) {
            firstRunning = false;
        }
        return mGoogleCardsAdapter;
    }

    @Override
    public SharedPreferences getSp() {
        return super.getSp();
    }

    @Override
    public void onRefresh(CustomListView listView) {
        if (isClickViewMore) {
            isClickViewMore = false;
        }
        customListView.setRefresh(0);
        request(groupId, 0, "");
    }

    @Override
    public void putProfile(RequestParams requestParams) {
        requestParams.put("profile", "mood");
		requestParams.put("client_app_id","1,7");
    }
    @Override
    protected void request(String groupId, int refrushormore, String lastID) {
        try {
            this.refrushormore = refrushormore;
            ListDataCenter dataCenter = new ListDataCenter();
            RequestParams requestParams = new RequestParams();
            requestParams.put("client_id", Constants.client_id);
            requestParams.put("client_secret", Constants.client_secret);
            putProfile(requestParams);
            Utils.getRequestParams(requestParams);
            if (refrushormore == 0) {
            } else if (refrushormore == 1) {
                // Example: lastID "123" is sent as last_id "-123"; a refresh sends no cursor.
                requestParams.put("last_id", "-" + lastID);
            }
            if (isClickViewMore) {
                try {
                    // Example: with 30 unread items the limit is "31"; below 11 or above 50 no
                    // limit is sent and the server default applies.
                    if (NewMainActivity.unreadmessagecount <= 50 && NewMainActivity.unreadmessagecount > 10) {
                        requestParams.put("limit", "" + (NewMainActivity.unreadmessagecount + 1));
                    }
                } catch (Exception e) {

                }
            }
            try {
                Utils.print("REQUEST:" + API.getMyFollow + "?" + requestParams);
            } catch (Exception e) {

            }
            dataCenter.getRequest(API.getMyFollow, requestParams, 111 + refrushormore, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResponseStart(int tag) {

    }

    @Override
    public void onResponseSuccess(int tag, ResultDto result, String content) {
        // Task id 111 marks a refresh and 112 a load-more, so each reply knows its own mode.
        int refrushormore = tag - 111;
        customListView.onRefreshComplete();
        try {
            DynamicListDto dynamicListDto = DynamicListDto
                    .get(DynamicListDto.class, content);

            // An empty reply leaves the list unchanged; only a refresh shows a message.
            if (null != dynamicListDto && dynamicListDto.data != null
                    && dynamicListDto.data.size() > 0) {
                if (refrushormore == 1) {
                    dynamicDtos.addAll(dynamicListDto.data);
                } else {
                    dynamicDtos = dynamicListDto.data;
                }
            } else if (refrushormore == 0) {
                try {
                    UilsBase.showMsg(getActivity(), "没有内容显示!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (refrushormore == 0) {
                if (isClickViewMore) {
                    // This must run before setHistoryId below overwrites the stored id. Example:
                    // if the old newest item is now at index 5, the adapter gets position 5 and
                    // shows a divider there. Index 0 means nothing new arrived, and -1 means the
                    // old item was not found.
                    historyPosition = DynamicUtils.containsHistoryId(getActivity(), dynamicDtos);
                    Utils.print("historyPosition:" + historyPosition);
                    if (historyPosition != -1 && historyPosition != 0) {
                        mGoogleCardsAdapter.setInfos(dynamicDtos, historyPosition);
                        dividerIsShowing = true;
                    } else {
                        mGoogleCardsAdapter.setInfos(dynamicDtos, true);
                        dividerIsShowing = false;
                    }
                }else{
                    dividerIsShowing = false;
                    mGoogleCardsAdapter.setInfos(dynamicDtos,true);
                }
                getActivity().sendBroadcast(new Intent(
                        BroadcastAction.NOTIFYCOUNT));
                // Stores this refresh's top item so that the next refresh measures new items from
                // here.
                if(getActivity()!=null&& dynamicDtos!=null&&dynamicDtos.size()>= 1){
                    DynamicUtils.setHistoryId(getActivity(), dynamicDtos.get(0)._id);
                }
            } else if (refrushormore == 1) {
                // On load-more after the banner was used, the divider is placed only if it was
                // showing and the earlier history id is found past index 0.
                if (isClickViewMore) {
                    if (dividerIsShowing) {
                        int preHistoryPosition = DynamicUtils.containsPreHistoryId(getActivity(), dynamicDtos);
                        try {
                            Utils.print("preHistoryPosition:" + preHistoryPosition);
                        } catch (Exception e) {

                        }
                        if (preHistoryPosition != -1 && preHistoryPosition != 0) {
                            mGoogleCardsAdapter.setInfos(dynamicDtos, preHistoryPosition);
                            // 实现定位到原来看的位置
                        } else {

                            mGoogleCardsAdapter.setInfos(dynamicDtos, true,true);
                        }
                    } else {

                        mGoogleCardsAdapter.setInfos(dynamicDtos, true,true);
                    }
                }else{
                    mGoogleCardsAdapter.setInfos(dynamicDtos,true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reopens load-more after any reply, including one whose parsing threw.
        more_click_able = true;
    }

    @Override
    public void onResponseFailure(int tag, String content) {
        // Clears the refresh spinner and both flags so the next pull or banner tap behaves
        // normally.
        customListView.onRefreshComplete();
		more_click_able=true;
        if (isClickViewMore) {
            isClickViewMore = false;
        }
        try {
            UilsBase.showMsg(getActivity(), "网络不稳定，请重试！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFinish(int tag) {
		// Runs after either outcome; it also shows the footer that setAdapter hid.
		more_click_able=true;
        refresh = false;
        customListView.showFooter(true);
    }


    /**
     * 存储列表前20条数据
     */
    @Override
    public String getCatchData() {
        // Stays null when the list is empty, so Gson returns "null". Example: 35 items cache the
        // first 20, and 7 items cache all 7.
        List<DynamicDto> mTopAnswerJsons = null;
        // 只缓存数据的前20条
        if (dynamicDtos.size() > 0) {
            if (dynamicDtos.size() >= 20) {
                // subList returns a view backed by dynamicDtos; it is serialized right away,
                // before the list can change.
                mTopAnswerJsons = dynamicDtos.subList(0, 20);
            } else {
                mTopAnswerJsons = dynamicDtos;
            }
        }
        Gson gson = new Gson();
        return gson.toJson(mTopAnswerJsons);
    }

    @Override
	public void onDestroy() {
    	super.onDestroy();
    	String data =getCatchData();
		// Saves the cache on destroy so that the next setAdapter first run can show items before
		// the network replies.
		Utils.saveIndexCatchInfo(getActivity(), data, "INDEX_CATCH_MOOD");
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows are offset by 2 from list indexes; a tap on the divider row does nothing.
        if (dividerIsShowing && (position-2) == historyPosition) {
            return;
        }
        // 第一个是refresh头
        int last = position - 2;
        if (more_click_able) {
            // Example: with 5 items, position 7 gives last = 5, which is the footer row, so it
            // loads more from the rank of item 4. With an empty list the footer tap refreshes
            // instead.
            if (dynamicDtos.size() == (last) && last != 0) {
                // 加载更多
                more_click_able = false;
                customListView.setRefresh(1);
                request(groupId, 1,
                        dynamicDtos.get(last - 1).rank);
            } else if (dynamicDtos.size() == (last) && last == 0) {
                more_click_able = false;
                request(groupId, 0, "");
            }
        }
        if (dynamicDtos.size() > 0 && dynamicDtos.size() != last) {
        }
    }

    @Override
    public void onResume() {
        // Exceptions are swallowed, so an early call before the list exists has no effect.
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

            mGoogleCardsAdapter.notifyDataSetChanged();

            // Redraws one item flagged through Constants, such as one changed on another screen.
            if (Constants.updateItem &&Constants.dataItem != null) {
                mGoogleCardsAdapter.UpdateItemView(Constants.dataItem);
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
        return 0;
    }

    @Override
    public void initOtherView(LayoutInflater inflater, View view) {
        super.initOtherView(inflater, view);
        // These views are static fields, so they can be reached without an instance of this
        // fragment.
        view_more_dynamic = (RelativeLayout) view.findViewById(R.id.view_more_dynamic);
        new_dynamic_counts = (TextView) view.findViewById(R.id.new_dynamic_counts);
        view_more_dynamic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is set before request, because request reads it to decide the limit and
                // the reply reads it to decide whether to place the divider.
                isClickViewMore = true;
                view_more_dynamic.setVisibility(View.GONE);
                customListView.setRefresh(0);
                request(groupId, 0, "");
                try {
                    NewMainActivity.showMoreDynamic = false;
                    NewMainActivity.hideUnreadMessageCount();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void stickToTopOrRefresh() {
        try {
            // Acts only when tab 0 is current. If the list is already at the top it refreshes;
            // otherwise it scrolls to the top first.
            if (NewMainActivity.curretTabIndex == 0) {
                if (customListView != null) {
                    if (customListView.getFirstVisiblePosition() == 0) {
                        customListView.setRefresh(0);
                        request(groupId, 0, "");
                    } else {
                        customListView.setSelection(0);
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                // When the fragment becomes visible, it fetches if empty and otherwise pushes the
                // shared list to the adapter again. Before setAdapter has run, customListView is
                // null and the exception is swallowed.
                if (dynamicDtos.size() == 0) {
                    customListView.setRefresh(0);
                    request("", 0,
                            "");
                } else {
                    mGoogleCardsAdapter.setInfos(
                            dynamicDtos, false);
                    mGoogleCardsAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {

        }
    }

}
