/*
 * Flat record for one dynamic search hit, with the fields a result row can carry, such as author,
 * subject, summary, time, attention count and nested app data. Three fields, hid, message_id and
 * _id, carry the xUtils @Id annotation.
 */
package com.norrovan.ma.yxy.qiater.models.newsearchcategory;

import com.norrovan.ma.yxy.qiater.models.NewSearchDynamicItemAppData;
import com.lidroid.xutils.db.annotation.Id;

public class NewSearchDynamicItem {

	public String avatar;
	public int app_id;
	public String title;
	public String body;
	
	@Id
	public String hid;
	
	public String name;
	
	//信息详情id
	@Id
	public String message_id;
	
	public String subject;
	
	public String resume;
	public String author_name;
	
	public String ykvid;
	public String classify;
	public String created_at;
	
	/**
	 * Kept as a primitive int, so it reads 0 when the source leaves it out.
	 */
	public int atCount;
	
	public NewSearchDynamicItemAppData app_data;
	
	@Id
	public String _id;
}
