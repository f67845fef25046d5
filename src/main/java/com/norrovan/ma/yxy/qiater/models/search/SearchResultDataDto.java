/*
 * One search result page; total arrives as a string, not a number, and the item list starts empty.
 */
package com.norrovan.ma.yxy.qiater.models.search;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

import java.util.ArrayList;
import java.util.List;

public class SearchResultDataDto extends ResultDto {

	public String total;
	public List<SearchResultItemDto> data = new ArrayList<SearchResultItemDto>();

}
