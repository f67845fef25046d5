/*
 * Response whose data is a RecommentListDto of counts and user lists.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 查看推荐人
 * 
 */
public class RecommentDto extends ResultDto
{
	public RecommentListDto data;
}
