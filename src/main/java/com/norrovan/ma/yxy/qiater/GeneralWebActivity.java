/*
 * Shows a web page from the "url" and "title" extras in a WebView and keeps followed links inside
 * it. currentUrl tracks the last link followed. Back returns to the start url in one step, or
 * closes the screen when already there. The title bar shows the extra title on the start page and
 * the page's own title elsewhere. A load error swaps in a local error page and offers to retry
 * currentUrl.
 */
package com.norrovan.ma.yxy.qiater;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;

import java.io.IOException;

public class GeneralWebActivity extends SwipeBackActivity {
	private WebView webView;
	private String url;
	private String title;
	private MaterialDialog loadErrorDialog;
	private String errorUrl = "file:///android_asset/error.html";
	private String kjjy_title="会计家园 - 专业的财税问答社区";
	private String currentUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_service);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		if(StaticInfo.loginUser != null && StaticInfo.loginUser.access_token != null){
			
			// The token is appended directly onto the url string, so the url passed in needs to
			// end where the token value belongs.
			url = url + StaticInfo.loginUser.access_token;
			
		}
		
		try {
			// currentUrl starts from the start url, which marks the start page for onBackPressed
			// and onReceivedTitle.
			currentUrl=Utils.deepCopy(url);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		setTitleBar(0, null, title, null);
		setLeftButton(false, "", R.drawable.common_btn_back);
		initView();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return super.onRetainCustomNonConfigurationInstance();
	}
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setAllowFileAccess(true);  
		setting.setLoadWithOverviewMode(true);
		setting.setDomStorageEnabled(true);
		setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.loadUrl(url);
	
}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void refresh(Response<?> data) {
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.LEFT) {
			onBackPressed();
		}
	}
	@Override
	public void onBackPressed() {
		// Back from any depth jumps straight to the start url rather than stepping through
		// history.
		if(!currentUrl.equals(url)){
			webView.loadUrl(url);
			currentUrl = url;
		}else{
			finish();
		}
		
	}
	class MyWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// Records every link followed; the parameter url hides the field of the same name,
				// so this is the clicked link.
				currentUrl=url;
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.loadUrl(url);
			// Returning true after loadUrl keeps navigation in this WebView instead of handing it
			// elsewhere.
			return true;
		}
		
		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A loadUrl made from code does not pass through shouldOverrideUrlLoading, so
			// currentUrl still holds the page that failed, and that page is what the retry loads.
			view.loadUrl(errorUrl);
			loadErrorDialog = new MaterialDialog.Builder(GeneralWebActivity.this).title("提示").content("仪表盘加载失败，请点击确定重试").positiveText("确定").negativeText("取消")//
			.callback(new MaterialDialog.ButtonCallback(){
				@Override
				public void onNegative(MaterialDialog dialog) {
					super.onNegative(dialog);
				}

				@Override
				public void onPositive(MaterialDialog dialog) {
					super.onPositive(dialog);
					view.loadUrl(currentUrl);
				}
			}).build();
			loadErrorDialog.show();

		   }
		
	}
	class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onReceivedTitle(WebView view, String mTitle) {
			super.onReceivedTitle(view, mTitle);
			try {
				Utils.print("title:"+mTitle);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// On the start page the extra title wins. Elsewhere, an empty page title or one
				// equal to kjjy_title leaves the current bar text unchanged.
				if(currentUrl.equals(url)){
					setTitleBar(0, null, title, null);
				}else if(!TextUtils.isEmpty(mTitle)){
					if(!mTitle.equals(kjjy_title)){
						setTitleBar(0, null, mTitle, null);
					}
					
				}
			} catch (Exception e) {
			}
		}
		
	}
	
}
