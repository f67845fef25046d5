/*
 * Response whose data list of DynamicDto items starts empty at construction.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class DynamicListDto extends ResultDto {
	public List<DynamicDto> data;

	public DynamicListDto()
	{
		data = new ArrayList<DynamicDto>();
	}
}
