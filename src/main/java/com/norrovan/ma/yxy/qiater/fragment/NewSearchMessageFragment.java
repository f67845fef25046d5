/*
 * Shows paged search results of type "message" in a pull-to-refresh list and opens a tapped result
 * in DetailActivity. A new key from doSearch, a pull-down refresh and a load-more trigger all go
 * through request. It posts the key, the page and a page size of 10 to API.newsearchdynamic
 * through SearchModelCenter, tagged with a fresh task id. The response callbacks ignore every task
 * id except the latest, then replace or extend data according to refrushormore, advance page, and
 * switch between the result count and the empty-state view. more_click_able is cleared before each
 * load-more and set again by the latest task's callbacks, so only one load-more is in flight.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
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

/**
 * 搜索动态
 */
@SuppressLint("ValidFragment")
public class NewSearchMessageFragment extends BaseSearchFrgment implements AdapterView.OnItemClickListener,CustomListView.OnRefreshListener{

    String key="";//搜索关键词
    SearchDynamicAdapter mAdapter ;
    /**
     * Backing list handed to the adapter; a first-page success replaces the reference, so each
     * update reaches the adapter through setInfos.
     */
    private List<NewSearchDynamicItem> data = new ArrayList<NewSearchDynamicItem>();
    CustomListView mListView;
    private int refrushormore=0;//标记,0为进入fragment的第一次加载或者是刷新,1为加载更多
    ImageLoader imageLoader;
    private Context context ;
    /**
     * Next page to request: starts at 1, goes back to 1 on refresh or a new search, and is
     * advanced only by a response that has results, so an empty page is asked for again on the
     * next load-more.
     */
    int page = 1;

    /**
     * Task id of the latest request; callbacks carrying any other id belong to an older request.
     */
    private int requestTaskId = 127;
    /**
     * Set false before each load-more request and back to true by the success, failure or finish
     * callback of the latest task.
     */
    private boolean more_click_able =true;  //连续点击
    public NewSearchMessageFragment(){

    }

    /**
     * The stored context is what onItemClick uses to start DetailActivity. An instance made with
     * the no-arg constructor leaves it null, and the host activity is used instead.
     */
    public NewSearchMessageFragment(Context context){
          this.context = context;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_searchcategory;
    }

    @Override
    ListAdapter setAdapter(Context context,CustomListView mListView) {

        this.mListView = mListView;
        // The adapter starts on the current data list and on whatever imageLoader init has set by
        // this point.
        mAdapter=new SearchDynamicAdapter(getActivity(), data, imageLoader,10);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Automatic load-more from the list: runs only when no load-more is pending, and
        // setRefresh(1) with request(1) puts the next page into append mode.
        mListView.getMore(new CustomListView.LoadData() {
            @Override
            public void automLoadData() {
                if(more_click_able){
                    more_click_able = false;
                    mListView.setRefresh(1);
                    if(data != null && data.size() > 0){
                        request(1);
                    }else{
                        request(1);
                    }

                }

            }
        });

        // The footer stays hidden until request makes it visible.
        mListView.showFooter(false);
        return mAdapter;
    }

    @Override
    public void onRefresh(CustomListView listView) {
        // Resetting page before request(0) makes the first page replace the whole list.
        mListView.setRefresh(0);
        page = 1;
        request(0);
    }

    protected void request(int refrushormore) {
        // Every request shows the footer in its loading state, whether it is a refresh or a
        // load-more.
        mListView.getFooterLayoutView().setVisibility(View.VISIBLE);
        mListView.footerIsLoading();
        // Kept so onResponseSuccess knows whether to append (1) or replace (0) the list.
        this.refrushormore = refrushormore;
        SearchModelCenter dataCenter=new SearchModelCenter();
        RequestParams requestParams = new RequestParams();
        requestParams.put("client_id", Constants.client_id);
        requestParams.put("client_secret",Constants.client_secret);
        requestParams.put("client_type", "mobile");
        requestParams.put("pagesize", "10");
        requestParams.put("page", page +"");
        // An empty key clears the list at once, but the request is still sent.
        if(Utils.isEmpty(key)){
            data.clear();
        }
        requestParams.put("q", key);
        requestParams.put("type", "message");
        // Pre-increment: the first request uses id 128, and the callbacks compare against this
        // value to drop older responses.
        dataCenter.getRequest(API.newsearchdynamic, requestParams,
                ++requestTaskId, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are offset by one row, so position 1 maps to data[0]. A tap one past the last
        // item hits the footer row: with 3 items, position 4 gives last 3, which equals the size,
        // so the next page is loaded and no item opens.
        int last = position -1;
        if(more_click_able){
            if(data.size() == last && last != 0){
                more_click_able = false;
                mListView.setRefresh(1);
                request(1);
                return;
            }else if(data.size() == last && last == 0){
                more_click_able = false;
                request(0);
            }
        }
        if(data.size() > 0 && data.size() != last){
            NewSearchDynamicItem srd = data.get(position - 1);
            Intent intent=new Intent();
            intent.setClass(getActivity(), DetailActivity.class);
            intent.putExtra("fromActivity",0);
            intent.putExtra("fromActivity",54);
            // An app_id of 2 is sent as appId 7; any other value is sent as 1.
            if(srd.app_id==2){
                intent.putExtra("appId", 7);
            }else{
                intent.putExtra("appId", 1);
            }
            // message_id is used as the detail id when present, and _id otherwise.
            if(TextUtils.isEmpty(srd.message_id)){
                intent.putExtra("DETAILID",srd._id);
            }else{
                intent.putExtra("DETAILID",srd.message_id);
            }

            (context != null ? context : getActivity()).startActivity(intent);
        }
    }

    @Override
    void init() {
        // Takes the shared ImageLoader and initialises it with the default configuration for the
        // host activity.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }
    private RelativeLayout rlt_empty;
    private TextView tv_warn;
    TextView tv_resultcount;
    @Override
    public void initOtherView(LayoutInflater inflater, View rootView) {
        super.initOtherView(inflater, rootView);
        rlt_empty = (RelativeLayout) rootView.findViewById(R.id.rlt_empty);
        tv_warn = (TextView) rootView.findViewById(R.id.tv_warn);
        tv_resultcount = (TextView)rootView.findViewById(R.id.tv_resultcount);
    }

    @Override
    public void onResponseStart(int taskId) {
        super.onStart();
    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto dto, String content) {
        // Responses from superseded requests are dropped whole, so they change neither the list
        // nor the paging.
        if (taskId != requestTaskId) {
            return;
        }
        mListView.onRefreshComplete();
        NewSearchDynamicResultDto resultDto = NewSearchDynamicResultDto.get(NewSearchDynamicResultDto.class,
                content);
        // A non-empty page advances page. After page 1 succeeds, the next load-more asks for page
        // 2.
        if (resultDto != null && resultDto.data != null
                && resultDto.data.results.size() > 0) {
            page++;
            if (refrushormore==1) {
                data.addAll(resultDto.data.results);
            } else {
                // A refresh or new search swaps in the response list itself instead of copying
                // into the old one.
                data = resultDto.data.results;
            }
            rlt_empty.setVisibility(View.GONE);
            tv_resultcount.setVisibility(View.VISIBLE);
        } else{
            // An empty first page means the search has no results. The empty view shows the key in
            // red, and only while attached, since the highlight needs getResources.
            if(page == 1){
                data.clear();
                rlt_empty.setVisibility(View.VISIBLE);
                tv_resultcount.setVisibility(View.GONE);
                String warn = "没有找到与\"" + key + "\"相关的动态";
                SpannableString spannableString = new SpannableString(warn);
                if(isAdded()){
                    spannableString = Utils.highlightColorContent(getActivity(), spannableString, key, getResources().getColor(R.color.red));
                }
                tv_warn.setText(spannableString);
                UilsBase.showMsg(getActivity(), "没有符合要求的数据！");
            }else{
                if(!UilsBase.isFastDoubleClick()){
                    UilsBase.showMsg(getActivity(), "没有更多！");
                }
                mListView.getFooterView().setText("数据加载完毕");
            }
        }
        // The adapter is updated on both branches, because data may have been replaced or cleared.
        mAdapter.setInfos(data,key);

        // The total is shown even when results are empty, as long as data is present and the
        // fragment is still added.
        if (isAdded() && resultDto != null && resultDto.data != null) {
            String s = "共"+resultDto.data.total+"条与“"+key+"”相关的动态";
            SpannableString spannableString = new SpannableString(s);
            spannableString = Utils.highlightColorContent(getActivity(), spannableString, key, getResources().getColor(R.color.red));
            tv_resultcount.setText(spannableString);
        }
        // Load-more is allowed again only after the latest task's response has been applied.
        more_click_able = true;
    }

    @Override
    public void onResponseFailure(int taskId, String content) {
        if (taskId != requestTaskId) {
            return;
        }
        try{
            // A failed first page shows the empty state. A failed later page leaves the list as it
            // is and only re-enables load-more.
            if(page == 1){
                data.clear();
                rlt_empty.setVisibility(View.VISIBLE);
                tv_resultcount.setVisibility(View.GONE);
                String warn = "没有找到与\"" + key + "\"相关的动态";
                SpannableString spannableString = new SpannableString(warn);
                if(isAdded()){
                    spannableString = Utils.highlightColorContent(getActivity(), spannableString, key, getResources().getColor(R.color.red));
                }
                tv_warn.setText(spannableString);
                mAdapter.setInfos(data,key);
            }
            more_click_able = true;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResponseFinish(int taskId) {
        if (taskId != requestTaskId) {
            return;
        }
        // With an empty key, finish forces the empty state whatever the response held, because
        // request sent the search anyway.
        if(Utils.isEmpty(key)){
            data.clear();
            rlt_empty.setVisibility(View.VISIBLE);
            tv_resultcount.setVisibility(View.GONE);
            String warn = "没有找到与\"" + key + "\"相关的动态";
            SpannableString spannableString = new SpannableString(warn);
            if(isAdded()){
                spannableString = Utils.highlightColorContent(getActivity(), spannableString, key, getResources().getColor(R.color.red));
            }
            tv_warn.setText(spannableString);
            mAdapter.setInfos(data,key);
        }
        more_click_able = true;
    }

    @Override
    public void doSearch(String key) {
        // An empty key resets the view locally without a network call; any other key starts a
        // fresh first-page search in replace mode.
        this.key=key;
        if(Utils.isEmpty(key)){
            page = 1;
            data.clear();
            tv_resultcount.setText("");
            rlt_empty.setVisibility(View.VISIBLE);
            tv_resultcount.setVisibility(View.GONE);
            tv_warn.setText("没有找到相关动态");
            mAdapter.setInfos(data,key);
        }else{
            page = 1;
            request(0);
        }

    }
}
