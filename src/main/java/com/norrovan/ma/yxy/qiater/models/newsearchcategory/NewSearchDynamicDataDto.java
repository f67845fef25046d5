/*
 * Holds one page of dynamic search hits: an item list that starts empty rather than null, plus a
 * total count.
 */
package com.norrovan.ma.yxy.qiater.models.newsearchcategory;

import java.util.ArrayList;
import java.util.List;

public class NewSearchDynamicDataDto {

	public List<NewSearchDynamicItem> results = new ArrayList<NewSearchDynamicItem>();
	
	public int total;
}
