/*
 * Response carrying a PersonOfRecommends result and its PagesDto paging details.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 个人主页
 *
 */
public class PersonRecommendsListDto extends ResultDto
{
	public PersonOfRecommends data;
	public PagesDto pages;
}
