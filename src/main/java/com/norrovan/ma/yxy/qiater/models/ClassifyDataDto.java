/*
 * List of ClassifyDto entries, initialised to an empty list at construction.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class ClassifyDataDto extends ResultDto
{
	public List<ClassifyDto> data;
	
	public ClassifyDataDto(){
		data = new ArrayList<ClassifyDto>();
	}
}
