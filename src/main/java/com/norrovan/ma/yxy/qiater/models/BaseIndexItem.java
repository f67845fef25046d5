/*
 * Minimal base item carrying only a string id.
 */
package com.norrovan.ma.yxy.qiater.models;

public class BaseIndexItem{
	public String id;

}
