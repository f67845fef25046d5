/*
 * Holds static client credential strings as public mutable fields that other code reads.
 */
package com.norrovan.ma.yxy.qiater;

public class AuthUtil {

	public static String CLIENT_ID = "YOUR_CLIENT_ID";
	public static String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

}
