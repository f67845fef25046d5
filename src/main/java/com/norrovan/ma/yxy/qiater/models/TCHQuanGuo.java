/*
 * Response with nationwide and all-city TCHCity lists, both starting empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;

public class TCHQuanGuo extends ResultDto {

	public ArrayList<TCHCity> quanguo = new ArrayList<TCHCity>();
	public  ArrayList<TCHCity> all_citys = new ArrayList<TCHCity>();
}
