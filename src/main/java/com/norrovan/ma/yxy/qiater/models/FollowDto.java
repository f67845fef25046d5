/*
 * Response whose data field is a single boolean result.
 */
package com.norrovan.ma.yxy.qiater.models;

public class FollowDto extends ResultDto
{
	public boolean data;
}
