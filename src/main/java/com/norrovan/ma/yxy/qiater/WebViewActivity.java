/*
 * Shows a terms page in a web view. onCreate sets the layout, a title bar with a close icon, and
 * then initView, which sets the page to fit the view's width with zoom turned off and loads
 * API.license. Pressing the left title-bar button closes the activity, and the other callbacks do
 * nothing.
 */
package com.norrovan.ma.yxy.qiater;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.CustomWebView;

public class WebViewActivity extends BaseActivity {
    private CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_service);
        setTitleBar(0, null, "条款", null);
        setLeftButton(false, "", R.drawable.common_btn_close);

        initView();
    }

    private void initView() {
        webView = (CustomWebView) findViewById(R.id.webView);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Overview mode with a wide viewport shows the page zoomed out to the view's width, and
        // single-column layout reflows text to that width, so no zoom is needed.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(API.license);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void refresh(Response<?> response) {

    }

    @Override
    protected void handleTitleBarEvent(TitleBar bar) {
        // Only LEFT, the close icon set in onCreate, has an action.
        switch (bar) {
            case LEFT:
                finish();
                break;
            case RIGHT:

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
