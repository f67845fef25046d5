/*
 * Paging info for list results: total, count and current page.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 列表返回结果分页信息
 */
public class PagesDto {
	public int total;
	public int count;
	public int current;
}
