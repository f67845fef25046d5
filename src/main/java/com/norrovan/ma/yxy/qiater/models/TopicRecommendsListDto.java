/*
 * Response with a TopicListDto in data plus PagesDto paging information.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 个人主页
 * 
 */
public class TopicRecommendsListDto extends ResultDto
{
	public TopicListDto data;
	public PagesDto pages;
}
