/*
 * Collects request parameters as name-value pairs, storing ints as their decimal text.
 */
package com.norrovan.ma.yxy.qiater.net;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * 请求参数列表：按加入顺序保存的键值对
 */
public class MArrayList extends ArrayList<BasicNameValuePair> {

	private static final long serialVersionUID = 1L;

	public void add(String name, String value) {
		add(new BasicNameValuePair(name, value));
	}

	public void add(String name, int value) {
		add(name, String.valueOf(value));
	}

	/**
	 * 取第一个同名参数的值，没有则返回null
	 */
	public String get(String name) {
		// A linear scan, so with duplicate names the first one added wins. Names are compared
		// exactly, case included.
		for (BasicNameValuePair pair : this) {
			if (pair.getName().equals(name)) {
				return pair.getValue();
			}
		}
		return null;
	}
}
