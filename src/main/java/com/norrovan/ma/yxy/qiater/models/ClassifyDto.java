/*
 * Classify entry made of an id and a title.
 */
package com.norrovan.ma.yxy.qiater.models;

public class ClassifyDto extends ResultDto
{
	public String _id;
	public String title;
}
