/*
 * One named entry with a list of TCHCity items that starts empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;

public class TCHAllCity extends ResultDto {

	public String name;
	public ArrayList<TCHCity> citys = new ArrayList<TCHCity>();
}
