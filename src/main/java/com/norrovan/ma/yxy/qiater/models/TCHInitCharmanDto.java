/*
 * Response describing one chairman, whether the current user follows them, and their profile and
 * code fields.
 */
package com.norrovan.ma.yxy.qiater.models;

public class TCHInitCharmanDto extends ResultDto {

	public boolean isfollow; //当前用户是否关注chairman
	public String _id;
	public String name;
	public String avatar;
	public String idfa;
	public String professional;//职位
	public String company;//"公司名"
	public String resume;//简介
	public String ivt_bcode;
	public String user_bcode;
	public String idfa_uid;
}
