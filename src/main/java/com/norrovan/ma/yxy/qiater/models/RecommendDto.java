/*
 * Response whose payload is a single string held in data.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 推荐人
 * 
 */
public class RecommendDto extends ResultDto
{
	public String data;
}
