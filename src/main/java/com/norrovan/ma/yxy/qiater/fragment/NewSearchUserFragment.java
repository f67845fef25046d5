/*
 * Shows paged search results of type "user" in a pull-to-refresh list, using the same endpoint and
 * result model as the message search. setAdapter wires up the list and at once requests the first
 * page for the key given at construction. A refresh, doSearch, an automatic load-more or a tap on
 * the footer also go through request. Each request gets a new task id, and callbacks carrying an
 * older id are dropped. The latest response replaces or extends data according to refrushormore,
 * advances page, and switches between the count text and the empty state, while more_click_able
 * holds back further load-mores until that response arrives.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.newsearch.SearchUserAdapter;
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
 * 搜索成员
 *
 */
@SuppressLint("ValidFragment")
public class NewSearchUserFragment extends BaseSearchFrgment implements AdapterView.OnItemClickListener,CustomListView.OnRefreshListener{

    String key="";//搜索关键词
    SearchUserAdapter mAdapter ;
    /**
     * Shared with the adapter; a first-page success replaces the reference, and setInfos passes
     * the new list on.
     */
    private List<NewSearchDynamicItem> data = new ArrayList<NewSearchDynamicItem>();
    CustomListView mListView;
    private int refrushormore=0;//标记,0为进入fragment的第一次加载或者是刷新,1为加载更多
    ImageLoader imageLoader;
    private Context context ;
    /**
     * Next page to request: reset to 1 by refresh and doSearch, and advanced only when a response
     * has results.
     */
    int page = 1;

    /**
     * Task id of the latest request; callbacks carrying any other id belong to an older request.
     */
    private int requestTaskId = 127;
    private boolean more_click_able =true;  //连续点击
    public NewSearchUserFragment(){

    }

    public NewSearchUserFragment(Context context){
          this.context = context;
    }

    /**
     * A key given here is searched by the first request that setAdapter sends.
     */
    public NewSearchUserFragment(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_search_user;
    }

    @Override
    ListAdapter setAdapter(Context context, CustomListView mListView) {
        this.mListView = mListView;

        mAdapter=new SearchUserAdapter(getActivity(), data, imageLoader);
        mListView.setAdapter(mAdapter);


        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        // Automatic load-more: runs only when none is pending and uses append mode through
        // setRefresh(1) and request(1).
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
        // Tapping the footer loads more only when more_click_able allows it, so a tap does not
        // start a second request while one is pending.
        mListView.getFooterLayoutView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(more_click_able){
                    more_click_able = false;
                    mListView.setRefresh(1);
                    request(1);
                }
            }
        });
        mListView.showFooter(false);
        // The first page is requested as soon as the list is wired, using the key from the
        // constructor; an empty key leads to the empty state in onResponseFinish.
        request(0);
        return mAdapter;
    }

    @Override
    public void onRefresh(CustomListView listView) {
        mListView.setRefresh(0);
        page = 1;
        request(0);
    }

    protected void request(int refrushormore) {
        // Any NullPointerException in building or sending the request is caught and ignored, so
        // the call then does nothing further.
        try {
            mListView.getFooterLayoutView().setVisibility(View.VISIBLE);
            mListView.footerIsLoading();
            // Read by onResponseSuccess: 1 appends the page, 0 replaces the list.
            this.refrushormore = refrushormore;
            SearchModelCenter dataCenter = new SearchModelCenter();
            RequestParams requestParams = new RequestParams();
            requestParams.put("client_id", Constants.client_id);
            requestParams.put("client_secret", Constants.client_secret);
            requestParams.put("client_type", "mobile");
            requestParams.put("pagesize", "10");
            requestParams.put("page", page +"");
            // An empty key clears the list before sending, and the request still goes out.
            if (Utils.isEmpty(key)) {
                data.clear();
            }
            requestParams.put("q", key);
            requestParams.put("type", "user");
            // Pre-increment gives the first request id 128; only callbacks with the current id are
            // applied.
            dataCenter.getRequest(API.newsearchdynamic, requestParams, ++requestTaskId, this);
        }catch (java.lang.NullPointerException e){
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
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
    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto dto, String content) {
        // Stale responses are ignored so they cannot overwrite newer results or move page.
        if (taskId != requestTaskId) {
            return;
        }
        mListView.onRefreshComplete();
        NewSearchDynamicResultDto resultDto = NewSearchDynamicResultDto.get(NewSearchDynamicResultDto.class,
                content);
        // A non-empty page advances page. After the first page succeeds, page becomes 2 for the
        // next load-more.
        if (resultDto != null && resultDto.data != null
                && resultDto.data.results.size() > 0) {
            page++;
            if (refrushormore==1) {
                data.addAll(resultDto.data.results);
            } else {
                // In replace mode the response list becomes data itself.
                data = resultDto.data.results;
            }
            rlt_empty.setVisibility(View.GONE);
            tv_resultcount.setVisibility(View.VISIBLE);
        } else{
            // An empty first page shows the empty view with the key highlighted in red, only while
            // the fragment is attached.
            if(page == 1){
                data.clear();
                rlt_empty.setVisibility(View.VISIBLE);
                tv_resultcount.setVisibility(View.GONE);
                String warn = "没有找到与\"" + key + "\"相关的成员";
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
        // Runs on both branches, since data may have been swapped or cleared.
        mAdapter.setInfos(data,key);

        // The total is shown whenever data is present and the fragment is still added, even if
        // results are empty.
        if (isAdded() && resultDto != null && resultDto.data != null) {
            String s = "共"+resultDto.data.total+"条与“"+key+"”相关的成员";
            SpannableString spannableString = new SpannableString(s);
            spannableString = Utils.highlightColorContent(getActivity(), spannableString, key, getResources().getColor(R.color.red));
            tv_resultcount.setText(spannableString);
        }
        // Re-enables load-more and the footer tap once the latest response is handled.
        more_click_able = true;
    }

    @Override
    public void onResponseFailure(int taskId, String content) {
        if (taskId != requestTaskId) {
            return;
        }
        try{
            // Only a failed first page clears the list; a failed later page keeps what was already
            // loaded.
            if(page == 1){
                data.clear();
                rlt_empty.setVisibility(View.VISIBLE);
                tv_resultcount.setVisibility(View.GONE);
                String warn = "没有找到与\"" + key + "\"相关的成员";
                SpannableString spannableString = new SpannableString(warn);
                if(isAdded()){
                    spannableString = Utils.highlightColorContent(getActivity(), spannableString, key, getResources().getColor(R.color.red));
                }
                tv_warn.setText(spannableString);
                mAdapter.setInfos(data,key);
            }
            // Failure also ends the pull-to-refresh indicator.
            mListView.onRefreshComplete();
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
        // With an empty key, the empty state is forced whatever the response contained.
        if(Utils.isEmpty(key)){
            data.clear();
            rlt_empty.setVisibility(View.VISIBLE);
            tv_resultcount.setVisibility(View.GONE);
            String warn = "没有找到与\"" + key + "\"相关的成员";
            SpannableString spannableString = new SpannableString(warn);
            if(isAdded()){
                spannableString = Utils.highlightColorContent(getActivity(), spannableString, key, getResources().getColor(R.color.red));
            }
            tv_warn.setText(spannableString);
            mAdapter.setInfos(data,key);
        }
        more_click_able = true;
        // The adapter is refreshed on every finish of the latest task, so the list shows the
        // current data even when no branch above changed it.
        mAdapter.setInfos(data,key);
    }

    @Override
    public void doSearch(String key) {
        this.key=key;
        // An empty key resets the view locally with no request; any other key restarts at page 1
        // in replace mode.
        if(Utils.isEmpty(key)){
            page = 1;
            data.clear();
            tv_resultcount.setText("");
            rlt_empty.setVisibility(View.VISIBLE);
            tv_resultcount.setVisibility(View.GONE);
            tv_warn.setText("没有找到相关的成员");
            mAdapter.setInfos(data,key);
        }else{
            page = 1;
            request(0);
        }
    }
}
