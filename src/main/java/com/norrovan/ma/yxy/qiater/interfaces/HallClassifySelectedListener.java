/*
 * Callback through which the selected classify id string is handed to the implementing listener.
 */
package com.norrovan.ma.yxy.qiater.interfaces;

public interface HallClassifySelectedListener {
	public void onHallSelectedByClassify(String classifyId);
}
