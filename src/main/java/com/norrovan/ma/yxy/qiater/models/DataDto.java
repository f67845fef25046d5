/*
 * Response wrapping a Data object, so the count is reached as data.liked_count.
 */
package com.norrovan.ma.yxy.qiater.models;

public class DataDto extends ResultDto {
	public Data data;
}
