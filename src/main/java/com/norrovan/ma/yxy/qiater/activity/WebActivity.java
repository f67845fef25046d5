/*
 * Shows a titled WebView that loads the page given by the "url" extra, with the "name" extra as
 * its title. When loading fails, an error panel appears; tapping it hides the panel and reloads
 * the same url. The left title-bar button closes the screen.
 */
package com.norrovan.ma.yxy.qiater.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.ProgressBarWebView;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;

public class WebActivity extends BaseActivity {
	private RelativeLayout rl_error ;
	private LinearLayout ll_error;
	private String url;
	private String name;
	private ProgressBarWebView webview;
	/**
	 * Guards the single initial load across repeated onStart calls.
	 */
	private boolean loaded;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.webview_feature);
		
		url = this.getIntent().getStringExtra("url");
		name = this.getIntent().getStringExtra("name");
		webview = (ProgressBarWebView) findViewById(R.id.wv_content);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		
		setTitleBar(0, null, name, null);
		setLeftButton(false, "", R.drawable.common_btn_back);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set on every onStart, so returning to the screen replaces the client; url is loaded only on the first start.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Each error attaches a fresh retry listener to ll_error, which replaces any
				// earlier one.
				if (rl_error != null){
					rl_error.setVisibility(View.VISIBLE);
					ll_error.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rl_error.setVisibility(View.GONE);
							webview.loadUrl(url);
						}
					});
				}
			}
		});
		// JavaScript is enabled before the first loadUrl below, so the first page can run scripts.
		webview.getSettings().setJavaScriptEnabled(true);
		if (!loaded) {
			loaded = true;
			webview.loadUrl(url);
		}
	}

	@Override
	public void refresh(Response<?> response) {
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		// Only the left (back) button is handled; other title-bar events do nothing.
		if (bar == TitleBar.LEFT) {
			finish();
		}
	}
	
}
