/*
 * Parses JSON into any model class through one shared Gson instance. Malformed JSON makes Gson
 * throw JsonSyntaxException.
 */
package com.norrovan.ma.yxy.qiater.models;

import com.google.gson.Gson;

/**
 * 所有数据模型的基类：由JSON解析出模型
 */
public class DataObject {

	private static final Gson GSON = new Gson();

	/**
	 * 把json解析为clazz的对象；json为空时返回null
	 */
	public static <T> T get(Class<T> clazz, String json) {
		return GSON.fromJson(json, clazz);
	}
}
