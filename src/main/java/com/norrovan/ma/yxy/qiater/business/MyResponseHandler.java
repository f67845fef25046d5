package com.norrovan.ma.yxy.qiater.business;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * Decodes the raw response bytes into a string and forwards it to the simpler
 * onSuccess / onFailure callbacks.
 */
public abstract class MyResponseHandler extends AsyncHttpResponseHandler{

	
	
	private final static String LOG_TAG = "MyResponseHandler"; 
	
	/**
	 * onSuccess回调方法
	 * @param responseContent 请求返回内容
	 */
	public void onSuccess(String responseContent) {
	}
	/**
	 * onSuccess回调方法
	 * @param httpStatusCode	HTTP状态码
	 * @param responseContent 请求返回内容
	 */
	public void onSuccess(int httpStatusCode, String responseContent) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Null bytes or an unknown charset give null here, which the else branch turns into "".
		String reponseString = getResponseString(responseBody,getCharset());
		// Both overloads always run, string one first, and never receive null; an empty body also
		// arrives as "".
		if (!TextUtils.isEmpty(reponseString)) {
			onSuccess(reponseString);
			onSuccess(statusCode, reponseString);
		} else {
			onSuccess("");
			onSuccess(statusCode, "");
		}
	}
	
	/**
	 * onFailure回调方法
	 * @param error
	 * @param reponseString 请求返回内容
	 */
	public void onFailure(Throwable error, String reponseString){
	}
	/**
	 * onFailure回调方法
	 * @param httpStatusCode	HTTP状态码
	 * @param error
	 * @param reponseString 请求返回内容
	 */
	public void onFailure(int httpStatusCode, Throwable error, String reponseString) {
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Any exception while decoding still reaches both failure callbacks with "", so the caller
		// always hears of the failure.
		try{
			String reponseString = getResponseString(responseBody,getCharset());
			if (!TextUtils.isEmpty(reponseString)) {
				onFailure(error, reponseString);
				onFailure(statusCode, error, reponseString);
			} else {
				onFailure(error, "");
				onFailure(statusCode, error, "");
			}
		}catch(Exception e){
			onFailure(error, "");
			onFailure(statusCode, error, "");
		}
	}
	
	/**
	 * OnFinish()调在onSuccess() or onFailer()方法被回调之后
	 */
	@Override
	public void onFinish() {
		super.onFinish();
	}
	
	/**
	 * Returns null for null bytes or an unsupported encoding; a body that is only a byte order
	 * mark becomes "".
	 */
	public static String getResponseString(byte[] stringBytes,String encoding) {
		try {
			String result = stringBytes == null ? null : new String(stringBytes,encoding);
			// strip a leading byte order mark
			if (result != null && result.startsWith("\uFEFF")) {
				result = result.substring(1);
			}
			return result;
		} catch (UnsupportedEncodingException e) {
			Log.e(LOG_TAG, "Encoding response into string failed", e);
			return null;
		}
	}

}
