/*
 * Response whose data is a FansInfo list, null until something assigns it.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.List;

/**
 * 推荐人
 * 个人主页
 *
 */
public class PersonRecommentDto extends ResultDto
{
	public List<FansInfo> data;
}
