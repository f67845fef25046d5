/*
 * Profile fields for a person: two id fields, name and its pinyin, avatar, company, email and
 * signature.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 点击头像进入的个人页信息
 */
public class HomepagePerson extends ResultDto {
	public String avatar;
	public String name;
	public String id;
	public String _id;
	public String name_pinyin;
	public String resume;//签名
	public String company;
	public String email;
}
