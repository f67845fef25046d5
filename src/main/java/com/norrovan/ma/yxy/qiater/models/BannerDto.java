/*
 * Banner entry with image and link urls, a title, a summary, sort order, type and status.
 */
package com.norrovan.ma.yxy.qiater.models;

public class BannerDto extends ResultDto
{
	public int sort;
	public String resume;
	public int type;
	public String _id;
	public long created_at;
	public int status;
	public String network_id;
	public String imageurl;
	public String title;
	public String linkurl;

}
