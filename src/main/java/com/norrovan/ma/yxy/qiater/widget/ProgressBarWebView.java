/*
 * A WebView that owns a horizontal ProgressBar child and drives it from its own WebChromeClient.
 * loadUrl resets the bar to 0 and shows it, onProgressChanged advances it and hides it at 100, and
 * onScrollChanged moves it to the current scroll offset. That keeps it at the top of the visible
 * area.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with a thin horizontal progress bar along its top edge. The bar follows the page's
 * loading progress and hides when the page has loaded.
 */
@SuppressWarnings("deprecation")
public class ProgressBarWebView extends WebView {

	/** 进度条高度(dp) */
	private static final int BAR_HEIGHT_DP = 3;

	private ProgressBar progressBar;

	private int barHeight;

	public ProgressBarWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressBarWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Converts dp to pixels with rounding. Density 2.0 gives 3*2+0.5 = 6.5, so 6 px; density
		// 1.5 gives 5.0, so 5 px.
		barHeight = (int) (BAR_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, 0, 0));
		// Calling setWebChromeClient again later replaces this client, and the bar then stops
		// following the load.
		setWebChromeClient(new ProgressChromeClient());
	}

	@Override
	public void loadUrl(String url) {
		// 每次加载重新显示进度条
		if (progressBar != null) {
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
		}
		super.loadUrl(url);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// 页面滚动时进度条保持在可见区域的顶部
		if (progressBar != null) {
			// The cast holds because init added the bar with AbsoluteLayout.LayoutParams.
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
			lp.x = l;
			lp.y = t;
			progressBar.setLayoutParams(lp);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Values of 100 or more end the load. GONE also frees the bar's layout space.
			if (newProgress >= 100) {
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
			} else {
				// A load that does not go through loadUrl, such as a link inside the page, brings
				// the bar back here.
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
