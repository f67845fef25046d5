/*
 * User profile with ids, names, contact and job fields. is_admin defaults to the string "0", and
 * isExpert defaults to 0, with its codes listed beside it.
 */
package com.norrovan.ma.yxy.qiater.models;

public class Person extends ResultDto {
	public String avatar;
	public String company;
	public String credits;
	public String email;
	public String id;
	public String _id;
	public String name;
	public String name_pinyin;
	public String network_id;
	public String post_name;
	public String professional;
	public String is_admin = "0";
	public String resume;
	public String mobile;
	
	public boolean isfollow;
	public int isExpert = 0;// 1 为行长 2为专家 3为副行长
}
