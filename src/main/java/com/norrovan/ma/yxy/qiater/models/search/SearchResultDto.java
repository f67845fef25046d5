/*
 * Top-level search response wrapping one SearchResultDataDto page.
 */
package com.norrovan.ma.yxy.qiater.models.search;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class SearchResultDto extends ResultDto {

	public SearchResultDataDto data;
}
