/*
 * Search results as DynamicDto entries, starting empty, with PagesDto paging information.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class SearchAskDto 
{
	public PagesDto page;// 分页信息
	public List<DynamicDto> results = new ArrayList<DynamicDto>();// 搜索结果

}
