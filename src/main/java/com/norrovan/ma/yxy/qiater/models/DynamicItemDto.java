/*
 * Response wrapping a single DynamicDto under data.
 */
package com.norrovan.ma.yxy.qiater.models;

public class DynamicItemDto extends ResultDto
{
	public DynamicDto data;
}
