/*
 * Shows a list of hall entries for one category id, classify, fetched from API.getVideoHallSecond
 * into a CustomListView through HelpLectureAdapterSecondClass. A CategoryCustomView built from
 * sub_class lets the user switch category, which replaces classify and requests again. request is
 * the single network path: mode 0 refreshes and mode 1 loads more, and the reply is parsed as
 * Video, whose data become the adapter's rows. The flag more_click_able stops load-more triggers
 * from stacking, and every response callback sets it back to true.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.HelpLectureAdapterSecondClass;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.category.Category;
import com.norrovan.ma.yxy.qiater.models.category.CategoryDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.models.video.Video;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.SecondClassItem;
import com.norrovan.ma.yxy.qiater.widget.custom.CategoryCustomView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅
 */
@SuppressLint("ValidFragment")
public class HallSecondFrgament extends BaseFragment implements CustomListView.OnRefreshListener {

    /**
     * Rows shown by the adapter. A refresh can swap in a new list object, so after each parsed
     * reply the adapter is handed the list again through setInfos.
     */
    List<HallDto> videoDtos = new ArrayList<HallDto>();
    /**
     * False from the moment a load-more starts until a response callback runs, so repeated scroll
     * or click triggers don't send extra requests.
     */
    private boolean more_click_able = true;
    /**
     * Mode of the latest request, 0 for refresh and 1 for more; the response handler works from
     * its own final copy of the argument.
     */
    private int refrushormore = 0;
    private CategoryCustomView ccv;
    private String centerTitle = "";
    private Video video;

    private LinearLayout video_title_container;

    int position = 0;

    private SecondClassItem lci;
    private ListView listView;
    private boolean popup = false;

    float density;
    private PopupWindow window;
    /**
     * Starts at 1, is reset to 1 on refresh and on category change, and grows by one for each
     * reply that has rows.
     */
    int page = 1;
    /**
     * Sub-categories shown in the category bar; the selected entry's _id becomes classify.
     */
    private List<CategoryDto> sub_class = new ArrayList<CategoryDto>();
    private int itemSelected = -1;


    private Activity activity;
    private Context mContext;
    private Category category;

    private String parentCategory;
    private String classify;

    private TextView title_center;
	public HallSecondFrgament() {
	}

    /**
     * For callers that know the parent title, the category id to load and its sub-categories.
     * mContext holds the application context, not the activity.
     */
    public HallSecondFrgament(Activity activity, String parentCategory, String classify, List<CategoryDto> sub_class) {
        super();
        this.activity = activity;
        this.mContext = activity.getApplicationContext();
        this.parentCategory = parentCategory;
        this.classify = classify;
        this.sub_class = sub_class;

    }

    public HallSecondFrgament(Activity activity) {
        super();
        this.activity = activity;
        this.mContext = activity.getApplicationContext();
    }


    /**
     * Sets only the parent title: classify stays null and sub_class stays an empty list, so
     * requests send a null classify and the category bar gets no entries.
     */
    public HallSecondFrgament(String category) {
        super();
        this.parentCategory = category;
        // 构造时尚未关联Activity
        if (getActivity() != null) {
            this.mContext = getActivity().getApplicationContext();
        }
    }


    /**
     * 获取布局文件
     */
    @Override
    public int getRootViewId() {
        return R.layout.index_helplecture_second;
    }

    /**
     * Issues a refresh for the current classify; setAdapter issues one as well.
     */
    @Override
    void init() {
        // 请求网络数据
        request(0, classify);
    }

    @Override
    protected void initTitle(View view) {
        // 不需要标题
    }

    private TextView centerTitleView;

    @Override
    public void initOtherView(LayoutInflater inflater, View view) {
        title_center = (TextView) view.findViewById(R.id.title_center);
        // Falls back to a fixed heading when no parent title was given, as with the no-argument or
        // Activity-only constructors.
        if (!TextUtils.isEmpty(parentCategory)){
            title_center.setText(parentCategory);
        }else {
            title_center.setText("帮助教程二级分类");
        }
        video_title_container = (LinearLayout) view.findViewById(R.id.video_title_container);
        video_title_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is routed through the attached activity when there is one, otherwise
                // through the activity passed to the constructor.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                } else if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        ccv = (CategoryCustomView) view.findViewById(R.id.help_category);
        ccv.setInfo(sub_class);
        ccv.setOnSecondClassItemSelectListener(new CategoryCustomView.OnSecondClassItemSelectListener() {
            @Override
            public void onSecondClassItemSelect(int position, String id) {
                itemSelected = position;
                page = 1;
                // The id is read from sub_class at the chosen position instead of from the id
                // argument, so position must lie within sub_class. page is reset to 1 before the
                // refresh.
                classify = sub_class.get(position)._id;
                request(0, classify);
            }
        });
    }

    CustomListView customListView;

    HelpLectureAdapterSecondClass mGoogleCardsAdapter;

    @Override
    ListAdapter setAdapter(Context context, CustomListView listView) {
        this.customListView = listView;
        mGoogleCardsAdapter = new HelpLectureAdapterSecondClass(getActivity(), videoDtos,imageLoader,classify,parentCategory);
        customListView.setAdapter(mGoogleCardsAdapter);
        customListView.setOnRefreshListener(this);
        customListView.setRefresh(0);
        customListView.getMore(new CustomListView.LoadData() {

            @Override
            public void automLoadData() {
                // Both branches send the same load-more request. The flag is cleared first, so
                // this callback does nothing more until a reply arrives.
                if (more_click_able) {
                    more_click_able = false;
                    customListView.setRefresh(1);
                    if (videoDtos != null && videoDtos.size() > 0) {
                        request(1, classify);
                    } else {
                        request(1, classify);
                    }
                }
            }
        });
        customListView.showFooter(false);
        request(0, classify);
        return mGoogleCardsAdapter;
    }

    @Override
    public void onRefresh(CustomListView listView) {
        customListView.setRefresh(0);
        page = 1;
        request(0, classify);

    }


    /**
     * 网络请求获取数据刷新页面数据,更多还是刷新
     *
     * @param refrushormore 刷新或更多
     */
    private void request(final int refrushormore, String category) {
        // Stored before sending so the field reflects the latest request, while the callbacks use
        // the final parameter, so each reply is handled with the mode it was sent with.
        this.refrushormore = refrushormore;
        try {
            RequestParams params = new RequestParams();
            Utils.getRequestParams(params);
            // Beyond the common parameters from Utils.getRequestParams, only the category id is
            // sent.
            params.put("classify", category);
            System.out.println(API.getVideoHallSecond + "?" + params);
            TwitterRestClient.get(API.getVideoHallSecond, params,
                    new MyResponseHandler() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            // Ends the pull-refresh indicator before parsing, so it stops even if
                            // parsing throws.
                            customListView.onRefreshComplete();
                            try {
                                video = Video.get(Video.class, content);
                                if (video != null && video.data != null && video.data.size() > 0) {
                                    page++;
                                    if (refrushormore == 1) {
                                    } else {
                                        // A refresh swaps in the returned list unless the current
                                        // list already contains every returned row by equals. For
                                        // example, current rows A, B, C and a reply of A, B keep
                                        // A, B, C.
                                        if (!videoDtos.containsAll(video.data)) {
                                            videoDtos = video.data;
                                        }
                                    }
                                } else {
                                    // An empty refresh clears the list and shows "no data"; an empty
                                    // load-more shows "done" when rows already exist.
                                    if (refrushormore == 0) {
                                        videoDtos = new ArrayList<HallDto>();
                                    }
                                    if (videoDtos.size() > 0) {
                                        UilsBase.showMsgL(getActivity(), "已加载完成！");
                                    } else {
                                        UilsBase.showMsgL(getActivity(), "无数据");
                                    }
                                }
                                // Runs for each reply that parses, so the adapter shows the
                                // current list, including one just emptied by a refresh.
                                mGoogleCardsAdapter.setInfos(videoDtos);
                                more_click_able = true;
                            } catch (Exception e) {
                                // A parse or adapter error still re-enables load-more but leaves
                                // the rows as they were.
                                more_click_able = true;
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // On failure the indicator stops and load-more is re-enabled; the rows
                            // and page stay unchanged.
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
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Shifts the position down by one, so a result equal to videoDtos.size() is the row after
        // the last entry. With 10 rows, a click at list position 11 gives 10 and starts a
        // load-more. With no rows, position 1 gives 0 and starts a refresh instead.
        position = position - 1;
        if (more_click_able) {
            if (videoDtos.size() == position && position != 0) {
                more_click_able = false;
                customListView.setRefresh(1);
                request(1, classify);
                return;
            }
            if (videoDtos.size() == position && position == 0) {
                more_click_able = false;
                request(0, classify);
                return;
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


    private PopupWindow makePopupWindow(Context cx) {
        // Each call creates a new window and overwrites the one held in the field.
        window = new PopupWindow(cx);

        cx.getResources();
        int popWidth = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setWidth(popWidth);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable is set because older Android versions dismiss a PopupWindow on
        // outside touches only when it has one.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);

        return window;
    }

}
