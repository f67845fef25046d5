/*
 * Medal entry for a DynamicDto author, with id, code, names, two image paths, status and a numeric
 * creation time.
 */
package com.norrovan.ma.yxy.qiater.models;

public class AuthorMedalDto extends ResultDto
{
	public String _id;
	public String code;
	public long created_at;
	public String img;
	public String mobile_img;
	public String name;
	public String network_id;
	public int status;
	public String t_css;
}
