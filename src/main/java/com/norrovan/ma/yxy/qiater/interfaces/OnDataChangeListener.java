/*
 * Single-method callback that carries a url string to the implementing Activity or Fragment.
 */
package com.norrovan.ma.yxy.qiater.interfaces;

public interface OnDataChangeListener {

	/**
	 * 数据另一个Activity 或者Fragment改变之后，通知当前Activity或Fragment改变
	 */
	public void onDataChange(String url);

}
