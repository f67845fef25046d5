/*
 * Shows a CustomWebView that loads the "url" extra from the host activity's intent, but only when
 * its scheme is http or https, with JavaScript, script-opened windows, plugins and file access
 * enabled. isWebUrl gates both that first load and every navigation that MyWebViewClient
 * intercepts. When the user leaves through the title's back button or the fragment detaches,
 * loading is stopped and the page is replaced with a minimal blank document. The class also holds
 * list-refresh code: onRefresh calls request, which fetches a notice list and passes it to
 * notificationApapter, either replacing the current entries or appending to them depending on the
 * refrushormore mode.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.NotificationApapter;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.models.NoticeDto;
import com.norrovan.ma.yxy.qiater.models.NoticeListDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.BroadcastAction;
import com.norrovan.ma.yxy.qiater.widget.CustomListView;
import com.norrovan.ma.yxy.qiater.widget.custom.CustomWebView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment") public class AdFragment extends BaseFragment implements AdapterView.OnItemClickListener, CustomListView.OnRefreshListener {

    private CustomListView mListView;
    private LinearLayout footer;
    private String title;
    private String url;

    private CustomWebView wv_content;

    public AdFragment(){

    }

    NotificationApapter notificationApapter;

    LayoutInflater inflater;
    boolean isToggle=false;
    public BaseFragment.OnLeftTitleSelectedListener mCallback;
    public BaseFragment.OnRightTitleSelectedListener mCallbackR;
    private LinearLayout leftTitleContainer;
    private ImageView leftTitleView,  searchView;
    public TextView rightTitleView;
    private TextView centerTitleView;
    private LinearLayout include_title;
    private View titleView;

    private View view;
    /**
     * Request mode: 0 reloads the list from the start, and 1 loads more after a given id and
     * appends.
     */
    private int refrushormore=0;
    protected int skin_index;
    protected SharedPreferences sp_skin;

    List<NoticeDto>  noticeDtos =new ArrayList<NoticeDto>();

    /**
     * Set back to true whenever a request finishes, whether it succeeded or failed.
     */
    private boolean more_click_able=true;
    @Override void init() {
        setLeftTitle(R.drawable.common_btn_back);
        getLeftTitleContainer().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Calls the private onBackPressed below, which blanks the web view before handing
                // control back to the activity.
                onBackPressed();
            }
        });
    }

    boolean isShowTitle=true;
    @Override public int getRootViewId() {
        return R.layout.webview_ad;
    }

    @Override public void initOtherView(LayoutInflater inflater, View view) {
        wv_content = (CustomWebView) view.findViewById(R.id.wv_content);
        // A missing extra gives null, which isWebUrl rejects, so the view then stays empty.
        url = getActivity().getIntent().getStringExtra("url");

        wv_content.setWebChromeClient(new MyWebChromeClient());
        wv_content.setWebViewClient(new MyWebViewClient());

        WebSettings webSettings = wv_content.getSettings();
        // Script-opened windows are allowed here, while the web view client below only loads http
        // and https links.
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        if (isWebUrl(url)) {
            wv_content.loadUrl(url);
        }

    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * A pull-to-refresh resets the list header state and reloads in mode 0 with no last id.
     */
    @Override public void onRefresh(CustomListView listView) {
        mListView.setRefresh(0);
        request(  0,"");
    }




    private void request(final int refrushormore,String lastID) {
        this.refrushormore=refrushormore;
        try{
            RequestParams requestParams = new RequestParams();
            // The types filter comes from NoticeUtils, and the parameters are then passed to
            // Utils.getRequestParams before the mode-specific field is added.
            requestParams.put("types", NoticeUtils.getTypes(getActivity()));
            Utils.getRequestParams(requestParams);
            // Only load-more requests send last_id.
            if(refrushormore==1){
                requestParams.put("last_id", lastID);
            }
            TwitterRestClient.get(API.getNotifyList, requestParams, new MyResponseHandler() {
                @Override public void onStart() {
                    super.onStart();
                };

                @Override public void onSuccess(String content) {
                    super.onSuccess(content);
                    // A refresh broadcasts NOTIFYCOUNT before parsing, but only while the fragment
                    // is still attached.
                    if(refrushormore==0){
                        if(getActivity()!=null){
                            getActivity().sendBroadcast(new Intent(BroadcastAction.NOTIFYCOUNT));
                        }
                    }
                    mListView.onRefreshComplete();
                    try {
                        NoticeListDto dto_notificationList = NoticeListDto.get(NoticeListDto.class,content);
                        // An empty or unparseable response leaves noticeDtos as it was. With 20
                        // entries held and 10 returned, mode 1 ends with 30 entries and mode 0
                        // with 10.
                        if(dto_notificationList!=null&&dto_notificationList.data!=null&&dto_notificationList.data.size()>0){
                            if(refrushormore==1){
                                noticeDtos.addAll(dto_notificationList.data);
                            }else{
                                // After a refresh, noticeDtos is the parsed response's own list,
                                // so a later load-more appends to that list object.
                                noticeDtos =dto_notificationList.data;
                            }
                        }
                        // The adapter is handed the list even when nothing new arrived.
                        notificationApapter.setInfos(noticeDtos);
                        more_click_able=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

        @Override public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
                    // A failure only ends the refresh indicator and keeps the current entries.
                    mListView.onRefreshComplete();
                    more_click_able=true;
                }

                @Override public void onFinish() {
                    super.onFinish();
                    more_click_able=true;
                }
            });
        }catch(Exception e){

        }

    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override ListAdapter setAdapter(Context context, CustomListView listView) {
        return null;
    }

    private void onBackPressed() {
        try {
            if (wv_content != null) {
                wv_content.stopLoading();
                // Loading a tiny document after stopLoading keeps the old page from running while
                // the activity goes back. Any exception is only logged through Utils.print.
                wv_content.loadData("<a></a>", "text/html", "utf-8");
            }
            getActivity().onBackPressed();
        } catch (Exception ex) {
            Utils.print(ex);
        }
    }
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every http or https link is loaded in this same WebView; other schemes are not loaded.
            if (!isWebUrl(url)) {
                // Returning true marks the URL as handled, so a link with any other scheme is
                // dropped without loading.
                return true;
            }
            view.loadUrl(url);
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
    /**
     * There are no overrides, so the web view keeps the default chrome handling.
     */
    private class MyWebChromeClient extends WebChromeClient {

    }

    @Override
    public void onDetach() {
        try{
            super.onDetach();
            // This repeats the blanking from onBackPressed so the page also stops when the
            // fragment detaches by some other route, such as the activity finishing.
            if (wv_content != null) {
                wv_content.stopLoading();
                wv_content.loadData("<a></a>", "text/html", "utf-8");
            }
        }catch(Exception e){
            Utils.print(e);
        }

    }

}
