/*
 * Adds a dynamic search page to the common ResultDto fields.
 */
package com.norrovan.ma.yxy.qiater.models.newsearchcategory;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class NewSearchDynamicResultDto extends ResultDto{

	public NewSearchDynamicDataDto data;
}
