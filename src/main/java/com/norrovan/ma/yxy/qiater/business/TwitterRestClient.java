/*
 * Wraps one static AsyncHttpClient so all requests share it. Each method passes its arguments
 * straight to the matching get or post overload, and the handler receives the result
 * asynchronously. The header variants also take a Context, which the library ties to the request
 * so requests can be cancelled by Context.
 */
package com.norrovan.ma.yxy.qiater.business;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 全局唯一的异步HTTP客户端，地址由调用者给出完整URL
 */
public class TwitterRestClient {

	/** 下载图片时接受的内容类型 */
	public static String[] allowedContentTypes = new String[] { "image/png", "image/jpeg", "image/jpg", "image/gif",
			"application/octet-stream" };

	/**
	 * Created once when the class loads and shared by every caller.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public static void getWithHeader(Context context, String url, Header[] headers, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, headers, params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}

	/**
	 * contentType names the body type sent with the form params.
	 */
	public static void postWithHeader(Context context, String url, Header[] headers, RequestParams params,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, headers, params, contentType, responseHandler);
	}

	/**
	 * Sends a prebuilt entity instead of form params; contentType describes that entity.
	 */
	public static void postWithHeaderAndEntity(Context context, String url, Header[] headers, HttpEntity entity,
			String contentType, AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, headers, entity, contentType, responseHandler);
	}
}
