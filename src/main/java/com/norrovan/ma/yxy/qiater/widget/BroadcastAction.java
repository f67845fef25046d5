/*
 * Holds the shared string key NOTIFYCOUNT, whose value is notifycount.
 */
package com.norrovan.ma.yxy.qiater.widget;

public class BroadcastAction {

	public static String NOTIFYCOUNT = "notifycount";
}
