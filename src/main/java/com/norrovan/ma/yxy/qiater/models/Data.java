/*
 * Plain holder for a single liked count integer.
 */
package com.norrovan.ma.yxy.qiater.models;

public class Data {
	public int liked_count;
}
