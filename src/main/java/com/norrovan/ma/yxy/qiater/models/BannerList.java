/*
 * Wrapper for banners whose data list starts as an empty list rather than null.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class BannerList extends ResultDto
{
	public List<BannerDto> data;

	public BannerList(){
		data = new ArrayList<BannerDto>();
	}
}
