/*
 * Tells whether a string holds any text beyond spaces and control characters: " a " gives true, "
 * " gives false.
 */
package com.norrovan.ma.yxy.qiater.net;

/**
 * 字符串判断
 */
public class MStrOperate {

	/**
	 * 非null且去掉首尾空白后不为空
	 */
	public static boolean hasValue(String str) {
		return str != null && str.trim().length() > 0;
	}
}
