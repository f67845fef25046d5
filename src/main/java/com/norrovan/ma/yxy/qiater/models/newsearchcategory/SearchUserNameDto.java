/*
 * Result whose data is a plain list of dynamic items rather than a paged object, with the list
 * initialised empty.
 */
package com.norrovan.ma.yxy.qiater.models.newsearchcategory;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

import java.util.ArrayList;
import java.util.List;

public class SearchUserNameDto extends ResultDto{
	
	public List<NewSearchDynamicItem> data=new ArrayList<NewSearchDynamicItem>();
	

}
