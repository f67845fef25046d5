/*
 * Serializable response with a result string and a registration code.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

public class MobileCode extends ResultDto implements Serializable {
	public String result;
	public String registCode;
}
