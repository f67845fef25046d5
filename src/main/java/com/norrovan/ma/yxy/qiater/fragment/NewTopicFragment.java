/*
 * Shows one topic's feed of DynamicDto posts in a pull-to-refresh CustomListView, with a button
 * for posting into the topic. Pull-to-refresh, scroll-end, footer taps, fetchData and
 * stickToTopOrRefresh all go through request(), which sends topic_id to API.getMyFollow through
 * ListDataCenter with this fragment as the listener. onResponseSuccess then replaces or extends
 * dynamicDtos and hands it to HomeAdapter. The more_click_able flag is cleared when a load-more
 * starts from the footer or scroll-end and set again by any success or failure reply. When hosted
 * in a pager, setUserVisibleHint and isViewShown decide whether the first load comes from
 * setAdapter or from fetchData.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.activity.NewTopicActivity;
import com.norrovan.ma.yxy.qiater.adapter.HomeAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.interfaces.StickToTopOrRefreshInteface;
import com.norrovan.ma.yxy.qiater.log.Logger;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.DynamicListDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TopicDto;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener,StickToTopOrRefreshInteface {
	/**
	 * Feed items in display order. A refresh reply replaces the list object and a load-more reply
	 * appends to it; the last element's rank is the paging cursor.
	 */
	List<DynamicDto> dynamicDtos = new ArrayList<DynamicDto>();

	/**
	 * Gate for load-more: false from the moment a footer or scroll-end load starts until
	 * onResponseSuccess or onResponseFailure sets it back.
	 */
	private boolean more_click_able = true;

	/**
	 * 1 means the last request appends a page; 0 means it replaces the list. Set in request();
	 * onResponseSuccess takes each reply's mode from its task id instead.
	 */
	private int refrushormore=0;
	/**
	 * Sent as the profile parameter of every feed request.
	 */
	private String mProfile = "topic_message";
	TextView centerTitleView;
	private String topic_id;
	private Context context;
	CustomListView customListView;
	HomeAdapter mGoogleCardsAdapter;
	/**
	 * True until the first successful reply; while true, setAdapter rebuilds the adapter even when
	 * items are present.
	 */
	private boolean firstRun = true;
    private Activity activity;

    private TouchInterceptViewPager viewPager;
	/**
	 * Set by setUserVisibleHint when the page becomes visible with its view already built; while
	 * true, setAdapter leaves the first load to fetchData.
	 */
	private boolean isViewShown = false;
    private String topicTitle;

    public NewTopicFragment(){
	}

	/**
	 * Keeps the application context for long-lived use and the activity itself for starting
	 * screens; onCreate may still replace topic_id from the intent.
	 */
	public NewTopicFragment(String topic_id, Activity activity){
		this.topic_id = topic_id;
		this.context = activity.getApplicationContext();
		this.activity = activity;
	}

    /**
     * Also keeps the pager, which setAdapter passes on to HomeAdapter.
     */
    public NewTopicFragment(String topic_id, FragmentActivity activity, TouchInterceptViewPager viewPager) {
        this.topic_id = topic_id;
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.viewPager = viewPager;
    }

    /**
     * topicTitle is later sent as the topicName extra when the add button opens the editor.
     */
    public NewTopicFragment(String topic_id, String topicTitle, FragmentActivity activity, TouchInterceptViewPager viewPager) {
        this.topic_id = topic_id;
        this.topicTitle = topicTitle;
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A TopicDto under the "topic" extra of the host's intent takes priority over the
        // constructor values; any exception is ignored, so the fragment keeps what it had.
        try {
            if(this.getActivity() != null) {
                Bundle bundle = this.getActivity().getIntent().getExtras();
                if(bundle != null) {
                    TopicDto topic = (TopicDto)bundle.getSerializable("topic");
                    if (null != topic) {
                        this.topic_id = topic._id;
                        this.topicTitle = topic.title;
                    }
                }
            }
        } catch (Exception e) {
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Logger.getLogger(this.getClass()).error(this.getClass().getName() + "<------当前界面");
        // 如果已经存在，并且有数据，则不重新加载
		if (view == null || mGoogleCardsAdapter == null || dynamicDtos == null ||
				(dynamicDtos != null && dynamicDtos.size() == 0)) {
			this.inflater = inflater;
			view = inflater.inflate(getRootViewId(), null);
			initOtherView(inflater, view);
		}
        // 去除view的冲突
		ViewGroup parent = (ViewGroup) view.getParent();
        // A reused view may still be attached to its old container, and Android throws when a view
        // that has a parent is added again, so it is detached first.
        if (parent != null) {
            parent.removeView(view);
        }
		return view;
	}

	@Override
	public int getRootViewId() {
		return R.layout.activity_topic_new;
	}

	protected Button mAddAnswer;
	@Override
	public void initOtherView(LayoutInflater inflater, View view) {
		mAddAnswer = (Button) view.findViewById(R.id.add_answer);
		mAddAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Falls back to the current host when no activity came through a constructor,
                // since startActivity below is called on this field.
                if (NewTopicFragment.this.activity == null) {
                    NewTopicFragment.this.activity = NewTopicFragment.this.getActivity();
                }
                if(NewTopicFragment.this.getActivity() != null) {
                    // Whether login is needed is decided from the auth.property file in the app's
                    // files directory; if it is, the login screen opens instead of the editor.
                    if (LoginModel.needLogin(NewTopicFragment.this.getActivity().getFilesDir()+ "/auth.property")) {
                        if(NewTopicFragment.this.getActivity() != null) {
                            Utils.goToLogin(NewTopicFragment.this.getActivity(), false);
                        }
                        return;
                    } else {
                        // Opens PublishedActivity with an empty group name, from set to 6 and the
                        // topic title as topicName.
                        Intent intent = new Intent();
                        intent.setClass(NewTopicFragment.this.getActivity(), PublishedActivity.class);
                        intent.putExtra("groupName", "");
                        intent.putExtra("from", 6);
                        intent.putExtra("topicName", topicTitle);
                        NewTopicFragment.this.activity.startActivity(intent);
                    }
                }
			}
		});
	}

	@Override
	ListAdapter setAdapter(Context context, final CustomListView customListView) {
        // The list is wired only on the first call or while there is nothing to show; later calls
        // with loaded items keep the existing adapter and listeners.
        if (firstRun || mGoogleCardsAdapter == null || dynamicDtos == null ||
                (dynamicDtos != null && dynamicDtos.size() == 0)) {
            this.customListView = customListView;

            mGoogleCardsAdapter = new HomeAdapter(getActivity(), dynamicDtos, imageLoader,1,viewPager);
            customListView.setAdapter(mGoogleCardsAdapter);

            // 下拉刷新
            customListView.setOnRefreshListener(this);
            customListView.setOnItemClickListener(this);
            // 滚动条滑到底继续加载数据
            customListView.getMore(new CustomListView.LoadData() {
                @Override
                public void automLoadData() {
                    // Scroll-end paging uses the last item's rank as the cursor, or an empty
                    // cursor when the list is empty.
                    if (more_click_able) {
                        more_click_able=false;
                        customListView.setRefresh(1);
                        if (dynamicDtos != null && dynamicDtos.size() > 0) {
                            request("", 1,
                                    dynamicDtos.get(dynamicDtos.size() - 1).rank);
                        } else {
                            request("", 1,
                                    "");
                        }

                    }
                }
            });
            // Puts the list into refresh mode 0, the same mode onRefresh uses before a reload.
            customListView.setRefresh(0);

        }

        // Reached on every call, whether or not the list was rebuilt above.
        requestIfIsActivity();

        // The footer stays hidden until onResponseFinish finds items to page past.
        customListView.showFooter(false);
        return mGoogleCardsAdapter;
    }

    /**
     * Loads the first page here only when setUserVisibleHint has not already marked the view as
     * shown; NewTopicFragmentForActivity overrides this to load every time.
     */
    protected void requestIfIsActivity() {
        if (!isViewShown)
            request("", 0, "");
    }

    @Override
	void init() {
	}

	@Override
	public void onRefresh(CustomListView listView) {
		// Pull-to-refresh always reloads the first page without checking more_click_able.
		customListView.setRefresh(0);
		request("", 0, "");
	}

	// 更多 、 查看详情、 更新
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item i sits at position i+1 and the footer at size+1. With 10 items, a footer tap gives
		// last_index 10 and loads the page after the rank of item 9.
		int last_index = position - 1;
		/**
		 * A click on the footer loads more items.
		 */
		if(more_click_able) {
		if (dynamicDtos.size() == last_index && last_index != 0) {
			more_click_able=false;
			customListView.setRefresh(1);

			request("", 1,
					dynamicDtos.get(last_index - 1).rank);

			return;
		} else if (dynamicDtos.size() == last_index && last_index == 0) {
			more_click_able=false;
			request("",
					0, "");
		}
		}
		/**
		 * Any other item opens its details.
		 */
		if (dynamicDtos.size() > 0 && dynamicDtos.size() != last_index) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), DetailActivity.class);
            try {
                // fromActivity is set to 0 only when the host is a NewTopicActivity.
                if (this.getActivity()  instanceof NewTopicActivity) {
                    intent.putExtra("fromActivity", 0);
                }
            } catch (Exception e) {

            }

			DynamicDto dynamic = dynamicDtos.get(position - 1);
			intent.putExtra("appId", dynamic.app_id);
			intent.putExtra("message", dynamic);
			startActivity(intent);
		}
	}

	/**
	 * op_clear 0 fetches the first page and 1 the page after rank. The reply arrives later in the
	 * onResponse callbacks, since this fragment is passed as the listener.
	 */
	protected void request(final String groupName, final int op_clear,
						   String rank) {
        try {
            refrushormore=op_clear;
            ListDataCenter dataCenter = new ListDataCenter();
            RequestParams params = new RequestParams();
            params.put("profile", mProfile);
            params.put("group_id", groupName);
            params.put("topic_id", topic_id);
            params.put("client_type", "mobile");
            params.put("client_app_id", "1,7");
            Utils.getRequestParams(params);
            if (op_clear == 1) {
                // The cursor is the rank with a minus sign in front, e.g. rank "120" gives last_id
                // "-120".
                params.put("last_id", "-" + rank);
            }
            try {
                Utils.print("REQUEST:" + API.getMyFollow + "?" + params);
            } catch (Exception e) {

            }
            // Task id 111 marks a refresh and 112 a load-more, so each reply knows its own mode.
            dataCenter.getRequest(API.getMyFollow, params, 111 + op_clear, this);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResponseStart(int taskId) {
    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto result, String response) {
    	// Ends the list's refresh state first, whatever the reply holds.
    	customListView.onRefreshComplete();
       	DynamicListDto dynamicListDto = null;
        try {
			// A body that fails to parse is handled like an empty reply.
			dynamicListDto = DynamicListDto.get(DynamicListDto.class, response);
		} catch (Exception e) {
		}
        // After any successful reply, setAdapter stops rebuilding the adapter while items are
        // present.
        firstRun=false;
		if (dynamicListDto != null && dynamicListDto.data != null && dynamicListDto.data.size() > 0) {
			if (taskId == 112) {
				this.dynamicDtos.addAll(dynamicListDto.data);
			} else {
				this.dynamicDtos = dynamicListDto.data;
			}
		}else{
			// An empty or unparsable reply keeps the current items and calls setHas(0) on the
			// list.
			customListView.setHas(0);
		}
		// The adapter gets the current list on every reply, since a refresh has replaced the
		// field's object.
		mGoogleCardsAdapter.setInfos(dynamicDtos,false);
		more_click_able = true;
    }

    @Override
    public void onResponseFailure(int taskId, String response) {
    	// Keeps the current items, ends the refresh state and reopens load-more; any exception
    	// while showing the message is printed and ignored.
    	customListView.onRefreshComplete();
		more_click_able = true;
		try {
			UilsBase.showMsg(getActivity(), "网络不稳定，请重试！");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
	public void onResponseFinish(int taskId) {
		super.onResponseFinish(taskId);
		// Shows the paging footer once there are items; with none it stays hidden as setAdapter
		// left it.
		if(dynamicDtos!=null&&dynamicDtos.size()!=0) {
			customListView.showFooter(true);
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

	@Override
	public void stickToTopOrRefresh() {
		try {
			// Acts only while tab 0 of NewMainActivity is current and the list exists: at the top
			// it reloads the first page, otherwise it scrolls back to the top.
			if(NewMainActivity.curretTabIndex==0&&customListView!=null){
				if(customListView.getFirstVisiblePosition()==0){
					customListView.setRefresh(0);
					request("", 0, "");
				}else{
					customListView.setSelection(0);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// If the view already exists, the data is shown or fetched now; if not, isViewShown stays
		// false so setAdapter's requestIfIsActivity does the first load.
		if (isVisibleToUser) {
			if (getView() != null) {
				isViewShown = true;
				fetchData();
			} else {
				isViewShown = false;
			}
		}
	}

	private void fetchData() {
		// With no items it loads the first page; otherwise it redraws the cached items without a
		// request.
		if (dynamicDtos.size() == 0) {
			customListView.setRefresh(0);
			request("", 0, "");
		} else {
			mGoogleCardsAdapter.setInfos(dynamicDtos,false);
			mGoogleCardsAdapter.notifyDataSetChanged();
		}
	}

}
