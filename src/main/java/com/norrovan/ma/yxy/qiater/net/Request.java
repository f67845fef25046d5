/*
 * Runs blocking HTTP calls and returns the body as a UTF-8 string, so it must not run on the main
 * thread. postContent sends params as a url-encoded form body, and getResource appends them to the
 * query. Both read through readResponse, which returns error bodies too and always disconnects.
 */
package com.norrovan.ma.yxy.qiater.net;

import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求，供后台任务(AsyncThread)使用
 */
public class Request {

	/**
	 * Twenty seconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * POST表单，返回响应内容；HTTP错误时返回错误响应的内容
	 */
	public static String postContent(String url, MArrayList params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		try {
			// Encodes as a UTF-8 form body, for example name "a b" becomes name=a+b.
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return readResponse(conn);
	}

	/**
	 * GET，参数拼接在地址后
	 */
	public static String getResource(String url, MArrayList params) throws IOException {
		if (params != null && params.size() > 0) {
			// Joins with & when the url already has a query and with ? otherwise. For example,
			// "/s?a=1" plus q=x gives "/s?a=1&q=x".
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return readResponse(conn);
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		try {
			// Codes of 400 and above carry their body on the error stream, because getInputStream
			// throws for them.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// getErrorStream can be null when there is no body; that case yields "".
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs even when reading throws, so the connection is released on every path.
			conn.disconnect();
		}
	}
}
