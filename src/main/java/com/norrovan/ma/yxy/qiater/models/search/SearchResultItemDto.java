/*
 * One search hit with summary, highlighted fragment, time and author; Serializable, so it can
 * travel as an Intent or Bundle extra.
 */
package com.norrovan.ma.yxy.qiater.models.search;

import java.io.Serializable;

public class SearchResultItemDto implements Serializable {

	/**信息构点id*/
	public String id;
	
	/**信息摘要*/
	public String body;
	
	/**高亮部分*/
	public String highlight;
	
	/**时间时间轴*/
	public String time;
	
	/**作者id*/
	public String author_id;
	
	/**作者姓名*/
	public String author_name;
}
