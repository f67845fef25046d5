/*
 * Response whose data list of Introduce entries starts empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonListDto extends ResultDto
{
	public List<Introduce> data = new ArrayList<Introduce>();
}
