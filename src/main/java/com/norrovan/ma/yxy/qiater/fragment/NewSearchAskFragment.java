/*
 * Shows paged keyword search results of type ask in a pull-to-refresh list, and opens a detail
 * screen when a result row is tapped. doSearch and a pull-down reset page to 1 and call request in
 * replace mode. The list's auto-load hook and a tap on the row after the last item call request in
 * append mode. request stores that mode and sends the query under a fresh task id. The response
 * callbacks drop every id but the latest, then replace or extend data, advance page, and switch
 * between the result count header and an empty-state panel.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.newsearch.SearchDynamicAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.SearchModelCenter;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.newsearchcategory.NewSearchDynamicItem;
import com.norrovan.ma.yxy.qiater.models.newsearchcategory.NewSearchDynamicResultDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment") public class NewSearchAskFragment extends BaseSearchFrgment
        implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener {
    /**
     * Current search keyword; it is sent as q and highlighted in the result and empty-state texts.
     * An empty key makes doSearch show the empty panel without sending a request.
     */
    String key = "";

    SearchDynamicAdapter mAdapter;

    /**
     * Rows shown by the adapter; a replace-mode success reassigns this field to the parsed results
     * list, so a reference taken earlier stops tracking what is on screen.
     */
    private List<NewSearchDynamicItem> data = new ArrayList<NewSearchDynamicItem>();

    /**
     * Mode of the pending request: 1 appends the next page to data, and any other value replaces
     * data. request sets it and only onResponseSuccess reads it.
     */
    private int refrushormore = 0;

    /**
     * One-based page number sent with the next request. It advances only when a page comes back
     * with rows: after page 1 returns 10 rows the next load asks for page 2, while an empty page
     * leaves it unchanged.
     */
    int page = 1;

    CustomListView mListView;

    /**
     * Cleared when a load-more starts and set again by the response callbacks. While it is false,
     * auto-load and taps on the load row do nothing, but taps on real rows still open details.
     */
    private boolean more_click_able = true;

    /**
     * Task id of the latest request; callbacks carrying any other id belong to an older request.
     */
    private int requestTaskId = 127;

    private Context context;

    private RelativeLayout rlt_empty;
    TextView tv_resultcount;

    private TextView tv_warn;

    ImageLoader imageLoader;

    /**
     * The no-argument constructor is the one the framework uses to re-create a fragment, which
     * leaves context null. The Context constructor is the reason for the ValidFragment lint
     * suppression.
     */
    public NewSearchAskFragment() {
    }

    public NewSearchAskFragment(Context context) {
        this.context = context;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_searchcategory;
    }

    /**
     * Builds the adapter over data with the loader set up in init, and wires the refresh, tap and
     * auto-load handlers. The footer starts hidden; request makes it visible whenever a page is
     * loading.
     */
    @Override
    ListAdapter setAdapter(Context context, CustomListView listView) {
        mListView = listView;

        mAdapter = new SearchDynamicAdapter(getActivity(), data, imageLoader, 5);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(this);

        mListView.setOnItemClickListener(this);

        mListView.getMore(new CustomListView.LoadData() {

            @Override public void automLoadData() {
                // Auto-load at the end of the list asks for the next page in append mode whether
                // or not rows exist. The guard stops a second trigger from sending a duplicate
                // while one request is pending.
                if (more_click_able) {
                    more_click_able = false;
                    mListView.setRefresh(1);
                    if (data != null && data.size() > 0) {
                        request(1);
                    } else {
                        request(1);
                    }
                }
            }
        });
        mListView.showFooter(false);

        return mAdapter;
    }

    /**
     * Pull-down restarts from page 1 in replace mode without checking more_click_able. It can
     * therefore supersede a pending load-more, whose late callbacks are then dropped by task id.
     */
    @Override
    public void onRefresh(CustomListView listView) {
        mListView.setRefresh(0);
        page = 1;
        request(0);
    }

    /**
     * Sends one page query for the current key; the response arrives through the callbacks below
     * under a task id new to each request, and callbacks of older requests are ignored.
     */
    protected void request(int refrushormore) {
        mListView.getFooterLayoutView().setVisibility(View.VISIBLE);
        mListView.footerIsLoading();

        // The parameter has the same name as the field, so this. is needed to store the mode for
        // onResponseSuccess.
        this.refrushormore = refrushormore;
        SearchModelCenter dataCenter = new SearchModelCenter();
        RequestParams requestParams = new RequestParams();
        requestParams.put("client_id", Constants.client_id);
        requestParams.put("client_secret", Constants.client_secret);
        requestParams.put("client_type", "mobile");
        requestParams.put("pagesize", "10");
        requestParams.put("page", page + "");
        // With an empty key the shown rows are dropped before the query goes out.
        if (Utils.isEmpty(key)) {
            data.clear();
        }
        requestParams.put("q", key);
        requestParams.put("type", "ask");
        // The pre-increment gives each request a new id before it is sent. Because the callbacks
        // compare against this field, only the most recent request can change the list.
        dataCenter.getRequest(API.newsearchdynamic, requestParams, ++requestTaskId, this);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // positions are offset by one; the row right after the last item loads more
        int thisPosition = position - 1;
        if (more_click_able) {
            // With 10 rows, position 11 gives thisPosition 10, which equals data.size(), so the
            // next page is requested in append mode and the tap ends here.
            if (data.size() == thisPosition && thisPosition != 0) {
                more_click_able = false;
                mListView.setRefresh(1);
                request(1);
                return;
            }
            // With no rows, the first row past the header (thisPosition 0) re-runs the query in
            // replace mode. Control then falls through, and the check below opens nothing because
            // data is empty.
            if (data.size() == thisPosition && thisPosition == 0) {
                more_click_able = false;
                request(0);
            }
        }
        // A tap on a real row opens the detail screen for that item's _id. The load row is
        // excluded because its thisPosition equals data.size().
        if (data.size() > 0 && data.size() != thisPosition) {
            NewSearchDynamicItem srd = data.get(position - 1);
            Intent it = new Intent();
            it.setClass(getActivity(), DetailActivity.class);
            it.putExtra("fromActivity", 0);
            it.putExtra("appId", 1);
            it.putExtra("DETAILID", srd._id);
            startActivity(it);
        }
    }

    /**
     * Sets up the ImageLoader singleton with the default configuration for the hosting activity.
     * setAdapter hands this field to the adapter.
     */
    @Override void init() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    @Override public void initOtherView(LayoutInflater inflater, View rootView) {
        super.initOtherView(inflater, rootView);
        rlt_empty = (RelativeLayout) rootView.findViewById(R.id.rlt_empty);
        tv_warn = (TextView) rootView.findViewById(R.id.tv_warn);
        tv_resultcount = (TextView) rootView.findViewById(R.id.tv_resultcount);
    }

    @Override public void onResponseStart(int taskId) {
    }

    @Override public void onResponseSuccess(int taskId, ResultDto mResultDto, String result) {
        if (taskId != requestTaskId) {
            return;
        }
        // The pull-to-refresh state ends before parsing, whatever the body holds.
        mListView.onRefreshComplete();
        NewSearchDynamicResultDto mResultDtoData = NewSearchDynamicResultDto.get(
                NewSearchDynamicResultDto.class, result);

        // A page counts as results only when the body parses and holds at least one row, and only
        // then does page advance.
        if (mResultDtoData != null && mResultDtoData.data != null
                && mResultDtoData.data.results.size() > 0) {
            page++;
            // Append mode extends the current rows; replace mode swaps in the parsed list itself.
            if (refrushormore == 1) {
                data.addAll(mResultDtoData.data.results);
            } else {
                data = mResultDtoData.data.results;
            }
            rlt_empty.setVisibility(View.GONE);
            tv_resultcount.setVisibility(View.VISIBLE);
        } else {
            // An empty page 1 means nothing matched, so the rows are cleared and the empty panel
            // shows with the keyword highlighted. An empty later page means the end was reached:
            // only the footer text changes, and a toast appears unless isFastDoubleClick reports a
            // quick repeat.
            if (page == 1) {
                data.clear();

                rlt_empty.setVisibility(View.VISIBLE);
                tv_resultcount.setVisibility(View.GONE);
                String s = "没有找到与\"" + key + "\"相关的问答";
                SpannableString spannableString = new SpannableString(s);
                // If highlighting throws, the plain text is kept and the stack trace is printed.
                try {
                    spannableString = Utils.highlightColorContent(getActivity(), spannableString, key,
                            getResources().getColor(R.color.red));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_warn.setText(spannableString);
                UilsBase.showMsg(getActivity(), "没有符合要求的数据！");
            } else {
                if (!UilsBase.isFastDoubleClick()) {
                    UilsBase.showMsg(getActivity(), "没有更多！");
                }
                mListView.getFooterView().setText("数据加载完毕");
            }
        }
        mAdapter.setInfos(data, key);

        // The total line is rewritten whenever the body parsed, even for an empty page. The header
        // itself stays hidden if the page-1 branch hid it.
        if (mResultDtoData != null && mResultDtoData.data != null) {
            String s = "共" + mResultDtoData.data.total + "条与“" + key + "”相关的问答";
            SpannableString spannableString = new SpannableString(s);
            try {
                spannableString = Utils.highlightColorContent(getActivity(), spannableString, key,
                        getResources().getColor(R.color.red));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_resultcount.setText(spannableString);
        }
        more_click_able = true;
    }

    @Override public void onResponseFailure(int taskId, String error_msg) {
        if (taskId != requestTaskId) {
            return;
        }
        try {
            // Only a failed first page empties the list and shows the empty panel; a failed later
            // page keeps the rows already loaded.
            if (page == 1) {
                data.clear();

                rlt_empty.setVisibility(View.VISIBLE);
                tv_resultcount.setVisibility(View.GONE);
                String s = "没有找到与\"" + key + "\"相关的问答";
                SpannableString spannableString = new SpannableString(s);
                if (isAdded()) {
                    spannableString = Utils.highlightColorContent(getActivity(), spannableString, key,
                            getResources().getColor(R.color.red));
                }

                tv_warn.setText(spannableString);
                mAdapter.setInfos(data, key);
            }
            // Refresh state and the load guard are reset for any page. An exception earlier in the
            // block skips these calls and is only printed.
            mListView.onRefreshComplete();
            more_click_able = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onResponseFinish(int taskId) {
        if (taskId != requestTaskId) {
            return;
        }
        // This checks key, not the response: with an empty key, the list and count header are
        // reset to the empty panel.
        if (Utils.isEmpty(key)) {
            data.clear();

            rlt_empty.setVisibility(View.VISIBLE);
            tv_resultcount.setVisibility(View.GONE);
            String s = "没有找到与\"" + key + "\"相关的问答";
            SpannableString spannableString = new SpannableString(s);
            if (isAdded()) {
                spannableString = Utils.highlightColorContent(getActivity(), spannableString, key,
                        getResources().getColor(R.color.red));
            }
            tv_warn.setText(spannableString);
            mAdapter.setInfos(data, key);
        }
        // Loading is re-enabled and data is pushed to the adapter on every finish of the latest
        // request, in addition to the pushes made in success and failure.
        more_click_able = true;
        mAdapter.setInfos(data, key);
    }

    /**
     * A non-empty keyword always restarts from page 1 in replace mode. An empty keyword skips the
     * network and shows a generic message with no highlight.
     */
    @Override public void doSearch(String keyword) {
        key = keyword;
        if (Utils.isEmpty(key)) {
            page = 1;
            data.clear();
            tv_resultcount.setText("");
            rlt_empty.setVisibility(View.VISIBLE);
            tv_resultcount.setVisibility(View.GONE);
            tv_warn.setText("没有找到相关问答");
            mAdapter.setInfos(data, key);
            return;
        }
        page = 1;
        request(0);
    }
}
