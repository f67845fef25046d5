/*
 * Shows the list of teachers in a pull-to-refresh list. setAdapter wires up the adapter, the
 * refresh listener and the footer load-more callback, then fires the first request. The pull
 * refresh, the footer auto-load and a click on the row after the last teacher all end in request,
 * which fetches the list with hallCnt set to 1. A non-empty reply replaces teacherDtos and goes to
 * the adapter. more_click_able is shared between these paths: the load-more paths clear it before
 * requesting, and every response callback sets it true again.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.HelpTeacherListAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherList;
import com.norrovan.ma.yxy.qiater.models.video.Video;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HallTeacherListFragment extends BaseFragment implements CustomListView.OnRefreshListener {

    private ListView listView;
    private HallTeacherList video;
    HelpTeacherListAdapter mGoogleCardsAdapter;

    CustomListView customListView;
    float density;

    List<HallTeacherDto> teacherDtos = new ArrayList<HallTeacherDto>();
    private boolean more_click_able = true;

    private Context mContext;
    private int refrushormore = 0;
    private String classify;
    int position = 0;
    int page = 1;

    /**
     * With this constructor mContext stays null; only the Activity constructor fills it.
     */
    public HallTeacherListFragment() {
    }

    public HallTeacherListFragment(Activity activity) {
        mContext = activity.getApplicationContext();
    }

    @Override
    public int getRootViewId() {
        return R.layout.index_help_teacher_list;
    }

    @Override
    void init() {
        setCenterTitle("讲师视频");
    }

    @Override
    public void initOtherView(LayoutInflater mInflater, View mParentView) {

    }

    @Override
    ListAdapter setAdapter(Context context, CustomListView listView) {
        customListView = listView;
        mGoogleCardsAdapter = new HelpTeacherListAdapter(getActivity(), teacherDtos, imageLoader);
        customListView.setAdapter(mGoogleCardsAdapter);
        customListView.setOnRefreshListener(this);
        // Each path passes setRefresh the same 0 or 1 value that it then passes to request.
        customListView.setRefresh(0);
        customListView.getMore(new CustomListView.LoadData() {

            @Override
            public void automLoadData() {
                // While a request is in flight the guard is false, so reaching the footer again
                // starts no second request.
                if (more_click_able) {
                    more_click_able = false;
                    customListView.setRefresh(1);
                    if (teacherDtos != null && teacherDtos.size() > 0) {
                        request(1);
                    } else {
                        request(1);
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
        page = 1;
        request(0);
    }

    /**
     * The GET is asynchronous, so teacherDtos and the guard change only when the handler calls
     * back. The flag is stored in the field only; a successful reply with data replaces the whole
     * list whatever the flag is.
     */
    private void request(final int refrushormore) {
        this.refrushormore = refrushormore;
        try {
            RequestParams params = new RequestParams();
            params.put("hallCnt", "1");
            Utils.getRequestParams(params);
            try {
                // Logging has its own try, so a failure while building the log text cannot stop
                // the request.
                Utils.print("REQUEST:" + API.getTeacherList + "?" + params);
            } catch (Exception e) {
            }
            TwitterRestClient.get(API.getTeacherList, params, new MyResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    customListView.onRefreshComplete();
                    video = Video.get(HallTeacherList.class, content);
                    // An empty or unparsable reply keeps the current list. It then shows a
                    // completion notice when rows exist, or a no-data notice when the list is
                    // empty.
                    if (video != null && video.data != null && video.data.size() > 0) {
                        teacherDtos = video.data;
                    } else {
                        if (teacherDtos.size() > 0) {
                            UilsBase.showMsgL(getActivity(), "已加载完成！");
                        } else {
                            UilsBase.showMsgL(getActivity(), "无数据");
                        }
                    }

                    // This runs on both branches, so an empty reply hands the adapter the
                    // unchanged list.
                    mGoogleCardsAdapter.setInfos(teacherDtos);
                    more_click_able = true;
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    customListView.onRefreshComplete();
                    more_click_able = true;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    more_click_able = true;

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        // position is shifted down by one before it is compared with the list size. A value equal
        // to the size is the row just after the last teacher. For example, with 5 teachers a click
        // at position 6 gives 5 and loads more. With no teachers, a click at position 1 gives 0
        // and reloads with flag 0, without calling setRefresh.
        int position_=position-1;
        if (more_click_able) {
            if (teacherDtos.size() == position_ && position_ != 0) {
                more_click_able = false;
                customListView.setRefresh(1);
                request(1);
                return;
            } else if(teacherDtos.size() == position_ && position_ == 0) {
                more_click_able=false;
                request(0);
            }
        }
        if (teacherDtos.size()>0&& teacherDtos.size() != position_) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setLeftTitle(R.drawable.common_btn_back);
        // The left title area works as a back button, handing the press to the hosting activity.
        getLeftTitleContainer().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
