/*
 * Response whose data is the credit count as an int.
 */
package com.norrovan.ma.yxy.qiater.models;

public class MyCreditsDto extends ResultDto
{
	public int data;
}
