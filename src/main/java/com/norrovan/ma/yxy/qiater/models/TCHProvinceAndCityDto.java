/*
 * Lists nationwide TCHCity circles, TCHAllCity groups of cities and topic names, all starting
 * empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;

public class TCHProvinceAndCityDto   {

	public ArrayList<TCHCity> quanguo = new ArrayList<TCHCity>();
	
	public ArrayList<TCHAllCity> all_citys = new ArrayList<TCHAllCity>();
	public ArrayList<String> cur_show_topics = new ArrayList<String>();
}
