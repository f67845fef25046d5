/*
 * Runs a full-text search screen. SearchLayout calls back doSearch, clearSearch, cancleSearch and
 * enterSearch. doSearch stores the key, and request sends it with the client credentials to
 * API.newsearch, with this activity as the response listener. onResponseSuccess flattens the user,
 * message, ask and hall groups into mylist, inserting a header row for each non-empty group that
 * also goes into splitList, and hands both lists to NewSearchAdapter. onItemClick reads a row's
 * app_id to pick the screen to open.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.VideoWebViewActivity;
import com.norrovan.ma.yxy.qiater.adapter.newsearch.NewSearchAdapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.SearchModelCenter;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.newsearch.NewSearchItem;
import com.norrovan.ma.yxy.qiater.models.newsearch.NewSearchResultDto;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.SearchLayout;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全文搜索
 */

public class NewSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CustomListView.OnRefreshListener, SearchLayout.SearchView,
        ResponseListener<ResultDto> {

    EditText etSearch;
    TextView tv_cancle;

    /**
     * This is the last text given to doSearch. onRefresh resends it without checking it, so a pull
     * refresh repeats the last query.
     */
    String key = "";
    // 显示全文搜索返回结果的list
    private List<Map<String, NewSearchItem>> mylist = new ArrayList<Map<String, NewSearchItem>>();
    // 用于标注区域的标题
    private List<Map<String, NewSearchItem>> splitList = new ArrayList<Map<String, NewSearchItem>>();

    private RelativeLayout rlt_empty;

    private TextView tv_warn;
    NewSearchAdapter mAdapter;

    // 结果总数
    TextView tv_resultcount;

    CustomListView mListView;

    private int refrushormore = 0;

    int page = 1;
    ImageLoader imageLoader;
    private boolean more_click_able = true;

    private InputMethodManager inputMethodManager;
    private SearchLayout searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsearch);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        searchLayout = (SearchLayout) findViewById(R.id.search_layout);
        searchLayout.setSearchView(this);

        initView();
    }

    private void initView() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        etSearch = (EditText) searchLayout.findViewById(R.id.etSearch);
        tv_cancle = (TextView) searchLayout.findViewById(R.id.tv_cancle);
        etSearch.setHint("搜索");
        rlt_empty = (RelativeLayout) findViewById(R.id.rlt_empty);
        tv_warn = (TextView) findViewById(R.id.tv_warn);
        tv_resultcount = (TextView) findViewById(R.id.tv_resultcount);
        mListView = (CustomListView) findViewById(R.id.data_list);
        // The adapter gets the same list objects that onResponseSuccess and clearSearch clear and
        // refill in place, and setInfos passes them again after each rebuild.
        mAdapter = new NewSearchAdapter(this, mylist, splitList,imageLoader);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The load-more footer is hidden and removed, because each search shows only what one
        // response returns.
        mListView.showFooter(false);
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mListView.getFooterLayoutView());
        }
    }

    @Override
    public void refresh(Response<?> response) {

    }

    @Override
    protected void handleTitleBarEvent(TitleBar bar) {

    }

    @Override
    public void onRefresh(CustomListView listView) {
        mListView.setRefresh(0);
        page = 1;
        // The page is reset, but request sends only q and the client fields, so a refresh reruns
        // the same query.
        request(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is one ahead of mylist, so it is reduced by one; with rows [userHeader, u1,
        // u2], position 2 gives index 1, which is u1. Every row map holds its item under the
        // single key "itemTitle".
        Map<String, NewSearchItem> map = mylist.get(position - 1);
        String appid = map.get("itemTitle").app_id;
        // Which screen opens depends on the app_id stamped in onResponseSuccess: "0" users, "1"
        // messages, "6" asks, "14" hall videos. Group header rows carry the same app_id but have
        // no _id, so taps on them are ignored.
        if ("0".equals(appid) || appid == "0") {
            Intent intent = new Intent();
            intent.setClass(this, NewPersonalHomepageActivity.class);
            intent.putExtra("USERID", map.get("itemTitle")._id);
            intent.putExtra("USERAVATAR", map.get("itemTitle").avatar);
            intent.putExtra("USERNAME", map.get("itemTitle").name);
            startActivity(intent);
        } else if ("1".equals(appid) || appid == "1") {
            Intent intent = new Intent();
            intent.setClass(this, DetailActivity.class);
            intent.putExtra("fromActivity", 0);
            intent.putExtra("appId", 1);
            if (TextUtils.isEmpty(map.get("itemTitle").message_id)) {
                intent.putExtra("DETAILID", map.get("itemTitle")._id);

            } else {
                intent.putExtra("DETAILID", map.get("itemTitle").message_id);
            }

            startActivity(intent);
        } else if ("2".equals(appid) || appid == "2") {
            Intent intent = new Intent();
            intent.setClass(this, DetailActivity.class);
            intent.putExtra("fromActivity", 0);
            intent.putExtra("appId", 7);
            intent.putExtra("DETAILID", map.get("itemTitle")._id);
            startActivity(intent);
        } else if ("6".equals(appid) || appid == "6") {
            Intent intent = new Intent();
            intent.setClass(this, DetailActivity.class);
            intent.putExtra("fromActivity", 0);
            intent.putExtra("appId", 1);
            intent.putExtra("DETAILID", map.get("itemTitle")._id);
            startActivity(intent);
        } else if ("10".equals(appid) || appid == "10") {
            Intent intent = new Intent();
            intent.setClass(this, DetailActivity.class);
            intent.putExtra("fromActivity", 0);
            intent.putExtra("appId", 1);
            intent.putExtra("DETAILID", map.get("itemTitle")._id);
            startActivity(intent);
        } else if ("14".equals(appid) || appid == "14") {
            try {
                // The CPU check decides between the player activity and VideoWebViewActivity. Both
                // get the same extras, with subject sent as title and title sent as category.
                if (BaseApplication.isSupportedCpu) {
                    Intent intent = new Intent(this, YoukuPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("_id", map.get("itemTitle")._id);
                    intent.putExtra("ykuid", map.get("itemTitle").ykvid);
                    intent.putExtra("title",map.get("itemTitle").subject);
                    intent.putExtra("category",map.get("itemTitle").title);
                    intent.putExtra("classify", map.get("itemTitle").classify);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(this,  VideoWebViewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("_id", map.get("itemTitle")._id);
                    intent.putExtra("ykuid", map.get("itemTitle").ykvid);
                    intent.putExtra("title",map.get("itemTitle").subject);
                    intent.putExtra("category",map.get("itemTitle").title);
                    intent.putExtra("classify", map.get("itemTitle").classify);
                    startActivity(intent);
                }
            } catch (Exception err) {

            }

        }
        logger.info("当前点击的条目" + position);
    }


    protected void request(int refrushormore) {
        SearchModelCenter dataCenter = new SearchModelCenter();
        RequestParams requestParams = new RequestParams();
        requestParams.put("client_id", Constants.client_id);
        requestParams.put("client_secret", Constants.client_secret);
        requestParams.put("client_type", "mobile");
        requestParams.put("q",key);
        try {
            // the params hold the client secret, so only the query is printed
            Utils.print("REQUEST:" + API.newsearch + "?q=" + key);
        } catch (Exception err) {
            err.printStackTrace();
        }
        // Task id 128 comes back through the taskId-only callbacks below. The overloads that also
        // take a status code do nothing here.
        dataCenter.getRequest(API.newsearch, requestParams, 128, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void doSearch(String key) {
        this.key = key;
        // When the key is empty, no request is sent and the current results stay on screen.
        if (!Utils.isEmpty(key)) {
            request(0);
        }
    }

    @Override
    public void cancleSearch() {

        // The keyboard is hidden in two ways: by setting the window's soft input mode, and through
        // InputMethodManager. Errors from the second are ignored so that finish still runs.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }
        try {
            inputMethodManager.hideSoftInputFromWindow(
                    tv_cancle.getWindowToken(), 0);
        } catch (Exception err) {
        }

        this.finish();
        // Finishing with no enter animation and tran_out_left slides this screen out as it closes.
        this.overridePendingTransition(0, R.anim.tran_out_left);
    }

    @Override
    public void onResponseStart(int taskId) {

    }

    @Override
    public void onResponseSuccess(int taskId, ResultDto dto, String content) {
        // Old results are cleared before parsing. If parsing fails or data is null, the list
        // becomes empty and the adapter is told, because setInfos is called after the if.
        mListView.onRefreshComplete();
        mylist.clear();
        splitList.clear();
        NewSearchResultDto resultDto = NewSearchResultDto.get(
                NewSearchResultDto.class, content);
        if (resultDto != null && resultDto.data != null) {
            // Each group has the same layout: one header row that carries only the group's app_id,
            // followed by its results stamped with that id. For example, 2 users, no messages and
            // 1 ask give a mylist of [userHeader, u1, u2, askHeader, a1] and a splitList of
            // [userHeader, askHeader]. The header map is the same object in both lists.
            if (resultDto.data.user != null && resultDto.data.user.results != null && resultDto.data.user.results.size() > 0) {
                Map<String, NewSearchItem> mp = new HashMap<String, NewSearchItem>();
                NewSearchItem newSearchItem = new NewSearchItem();
                newSearchItem.app_id = "0";
                mp.put("itemTitle", newSearchItem);
                mylist.add(mp);
                splitList.add(mp);
                for (int i = 0; i < resultDto.data.user.results.size(); i++) {
                    resultDto.data.user.results.get(i).app_id = "0";
                    Map<String, NewSearchItem> map = new HashMap<String, NewSearchItem>();
                    map.put("itemTitle", resultDto.data.user.results.get(i));
                    mylist.add(map);
                }
            }
            // Message results are stamped "1". In onItemClick they open DetailActivity with
            // message_id when it is present, and with _id otherwise.
            if (resultDto.data.message != null && resultDto.data.message.results != null && resultDto.data.message.results.size() > 0) {
                Map<String, NewSearchItem> mp = new HashMap<String, NewSearchItem>();
                NewSearchItem newSearchItem = new NewSearchItem();
                newSearchItem.app_id = "1";
                mp.put("itemTitle", newSearchItem);
                mylist.add(mp);
                splitList.add(mp);
                for (int i = 0; i < resultDto.data.message.results.size(); i++) {
                    resultDto.data.message.results.get(i).app_id = "1";
                    Map<String, NewSearchItem> map = new HashMap<String, NewSearchItem>();
                    map.put("itemTitle", resultDto.data.message.results.get(i));
                    mylist.add(map);
                }
            }
            // Ask results are stamped "6" and open DetailActivity with appId 1.
            if (resultDto.data.ask != null && resultDto.data.ask.results != null && resultDto.data.ask.results.size() > 0) {
                Map<String, NewSearchItem> mp = new HashMap<String, NewSearchItem>();
                NewSearchItem newSearchItem = new NewSearchItem();
                newSearchItem.app_id = "6";
                mp.put("itemTitle", newSearchItem);
                mylist.add(mp);
                splitList.add(mp);
                for (int i = 0; i < resultDto.data.ask.results.size(); i++) {
                    resultDto.data.ask.results.get(i).app_id = "6";
                    Map<String, NewSearchItem> map = new HashMap<String, NewSearchItem>();
                    map.put("itemTitle", resultDto.data.ask.results.get(i));
                    mylist.add(map);
                }
            }
            // Hall results are stamped "14", the id that onItemClick sends to the video players.
            if (resultDto.data.hall != null && resultDto.data.hall.results != null && resultDto.data.hall.results.size() > 0) {
                Map<String, NewSearchItem> mp = new HashMap<String, NewSearchItem>();
                NewSearchItem newSearchItem = new NewSearchItem();
                newSearchItem.app_id = "14";
                mp.put("itemTitle", newSearchItem);
                mylist.add(mp);
                splitList.add(mp);
                for (int i = 0; i < resultDto.data.hall.results.size(); i++) {
                    resultDto.data.hall.results.get(i).app_id = "14";
                    Map<String, NewSearchItem> map = new HashMap<String, NewSearchItem>();
                    map.put("itemTitle", resultDto.data.hall.results.get(i));
                    mylist.add(map);
                }
            }

        }
        mAdapter.setInfos(mylist,splitList);
    }

    @Override
    public void onResponseFailure(int taskId, String content) {
        // On failure the refresh indicator stops, but the lists are left as they were, so the
        // previous results stay visible.
        mListView.onRefreshComplete();
        more_click_able = true;
    }

    @Override
    public void onResponseFinish(int taskId) {

    }

    @Override
    public void enterSearch(String key) {
        Intent intent = new Intent();
        intent.setClass(this, NewSearchCategoryActivity.class);
        intent.putExtra("key", key);
        // Request code 100 opens the category search for the same key, and its result is handled
        // in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: any child that returns 20 also closes this screen,
        // whatever the request code.
        if (20 == resultCode) {
            this.finish();
        }
    }

    @Override
    public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {

    }

    @Override
    public void onResponseFailure(int statusCode, int taskId, String content) {

    }

    @Override
    public void clearSearch() {
        // mAdapter is null until initView has run, so that check stops a clear arriving before
        // setup from throwing. Emptying both lists and calling setInfos blanks the list on screen.
        if (mylist != null) {
            mylist.clear();
        }
        if (splitList != null) {
            splitList.clear();
        }
        if (mAdapter != null) {
            mAdapter.setInfos(mylist, splitList);
        }
    }

}
