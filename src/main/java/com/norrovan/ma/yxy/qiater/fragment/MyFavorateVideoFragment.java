/*
 * Shows the user's favorite halls as a paged list with pull-to-refresh and load-more, using a page
 * counter rather than a last-item id. request fetches ten items per page. Each non-empty response
 * advances the page; mode 1 appends, and mode 0 replaces the list unless every returned item is
 * already present. The list footer shows a loading state while a request runs and becomes an
 * empty-state view when nothing has ever loaded. more_click_able keeps load-more and taps from
 * overlapping, and onResume turns the title's left button into a back button.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.norrovan.ma.yxy.qiater.models.hall.HallMyFavorateList;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.SecondClassItem;
import com.norrovan.ma.yxy.qiater.widget.custom.CategoryCustomView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyFavorateVideoFragment extends BaseFragment
        implements CustomListView.OnRefreshListener {
    private Activity activity;
    private Context mContext;
    private TextView centerTitleView;
    private SecondClassItem lci;
    float density;
    CustomListView customListView;
    HelpLectureAdapterSecondClass mGoogleCardsAdapter;
    /**
     * Backing list handed to the adapter; a refresh may replace this reference with the response
     * list.
     */
    List<HallDto> videoDtos = new ArrayList<HallDto>();
    private boolean more_click_able = true;
    /**
     * Records the mode of the latest request; the response callbacks read request's own parameter,
     * which shadows this field.
     */
    private int refrushormore = 0;
    private String centerTitle = "";
    private CategoryCustomView ccv;
    private Category category;
    private PopupWindow window;
    private String classify;
    private String parentCategory;
    private ListView listView;
    int position = 0;
    private boolean popup = false;
    /**
     * Next page to fetch, starting at 1; it only advances when a response has items and is reset
     * to 1 by a pull-to-refresh.
     */
    int page = 1;
    private List<CategoryDto> sub_class = new ArrayList<CategoryDto>();
    private int itemSelected = -1;

    public MyFavorateVideoFragment() {
        super();
    }

    /**
     * Keeps the hosting activity and its application context; the no-arg constructor leaves both
     * null.
     */
    public MyFavorateVideoFragment(Activity activity) {
        super();
        this.activity = activity;
        this.mContext = activity.getApplicationContext();
    }

    @Override
    public int getRootViewId() {
        return R.layout.video_favor_fragment;
    }


    @Override
    void init() {

    }

    @Override
    public void initOtherView(LayoutInflater inflater, View view) {
    }

    @Override
    ListAdapter setAdapter(Context context, CustomListView listView) {
        customListView = listView;
        mGoogleCardsAdapter = new HelpLectureAdapterSecondClass(
                getActivity(), videoDtos, imageLoader, classify, parentCategory);
        customListView.setAdapter(mGoogleCardsAdapter);
        customListView.setOnRefreshListener(this);
        customListView.setRefresh(0);
        customListView.getMore(new CustomListView.LoadData() {
            @Override
            public void automLoadData() {
                // Both branches request mode 1, because paging comes from the page counter and not
                // from the last item.
                if (more_click_able) {
                    more_click_able = false;
                    customListView.setRefresh(1);
                    if (videoDtos != null && videoDtos.size() > 0) {
                        request(1);
                    } else {
                        request(1);
                    }
                }
            }
        });
        // Footer stays hidden until a request's onStart shows it with the loading indicator.
        customListView.showFooter(false);
        request(0);
        return mGoogleCardsAdapter;
    }

    @Override
    public void onRefresh(CustomListView listView) {
        customListView.setRefresh(0);
        // Resets to the first page before a replacing load; otherwise a refresh would fetch
        // whatever page comes after the last load.
        page = 1;
        request(0);
    }

    private void request(final int refrushormore) {
        this.refrushormore = refrushormore;
        try {
            RequestParams params = new RequestParams();
            // E.g. after two non-empty responses page is 3, so this asks for page 3 with limit 10.
            params.put("page", page + "");
            params.put("limit", "10");
            Utils.getRequestParams(params);
            // Prints the full request URL with its query string to standard output.
            System.out.println(API.getMyFavoriteHallList + "?" + params);
            TwitterRestClient.get(API.getMyFavoriteHallList, params, new MyResponseHandler() {
                private HallMyFavorateList hallMyFavorateList;

                @Override
                public void onStart() {
                    super.onStart();
                    // Shows the footer in its loading state for the whole request; success and
                    // failure hide it again.
                    customListView.showFooter(true);
                    customListView.footerIsLoading();
                }

                public void onSuccess(String content) {
                    super.onSuccess(content);
                    customListView.onRefreshComplete();
                    try {
                        customListView.showFooter(false);
                        hallMyFavorateList = HallMyFavorateList.get(HallMyFavorateList.class, content);
                        if (hallMyFavorateList != null && hallMyFavorateList.data != null && hallMyFavorateList.data.list != null
                                && hallMyFavorateList.data.list.size() > 0) {
                            // Only a non-empty page advances the counter, so after an empty reply
                            // the next load asks for the same page again.
                            page++;
                            if (refrushormore == 1) {
                                videoDtos.addAll(hallMyFavorateList.data.list);
                            } else {
                                // A refresh whose items are all already in the list, as judged by
                                // HallDto equality, keeps the current list; otherwise the list
                                // becomes the response list.
                                if (!videoDtos.containsAll(hallMyFavorateList.data.list)) {
                                    videoDtos = hallMyFavorateList.data.list;
                                }
                            }
                        } else {
                            // No items returned: if data is already shown a completion message
                            // appears; if nothing was ever loaded the footer stays visible and
                            // setHas(0) switches it to its no-data state.
                            if (videoDtos.size()>0){
                                UilsBase.showMsgL
                                        (getActivity(), "已加载完成！");
                            }else {
                                customListView.showFooter(true);
                                customListView.setHas(0);
                            }
                        }
                        // Pushes the list to the adapter on every parsed response, including an
                        // empty one.
                        mGoogleCardsAdapter.setInfos(videoDtos);
                        more_click_able = true;
                    } catch (Exception e) {
                        // Reopens the load gate even when parsing or adapter update throws.
                        more_click_able = true;
                    }
                }

                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    customListView.showFooter(false);
                    customListView.onRefreshComplete();
                    more_click_able = true;
                }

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
        // Same row offset as the list header: position - 1 is the data index, and a tap on the row
        // right after the data loads the next page and returns early.
        int last = position - 1;
        if (more_click_able) {
            if (videoDtos.size() == last && last != 0) {
                more_click_able = false;
                customListView.setRefresh(1);
                request(1);
                return;
            } else if (videoDtos.size() == last && last == 0) {
                more_click_able = false;
                request(0);
            }
        }

        if(videoDtos.size()>0&&videoDtos.size()!=last){
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restores the back icon and makes the left title area act as the system back
        // button.
        setLeftTitle(R.drawable.common_btn_back);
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


    /**
     * Builds a full-width, content-height popup and also stores it in the window field. It sets a
     * background drawable along with the outside-touchable and focusable flags so that, as Android
     * popups do, a touch outside closes it.
     */
    private PopupWindow makePopupWindow(Context cx) {
        window = new PopupWindow(cx);

        cx.getResources();

        window.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new BitmapDrawable());

        window.setOutsideTouchable(true);
        window.setFocusable(true);


        return window;
    }

}
