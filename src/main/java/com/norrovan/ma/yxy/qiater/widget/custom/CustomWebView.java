package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView declared in layouts; callers use only the standard WebView API.
 */
public class CustomWebView extends WebView {

	/**
	 * Only the inflation constructor exists, so building one in code needs an AttributeSet.
	 */
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
