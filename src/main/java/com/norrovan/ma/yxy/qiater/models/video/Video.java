/*
 * Response whose data is a list of HallDto entries, initialised empty.
 */
package com.norrovan.ma.yxy.qiater.models.video;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;

import java.util.ArrayList;
import java.util.List;

public class Video extends ResultDto  {
	public List<HallDto> data = new ArrayList<HallDto>();
}
