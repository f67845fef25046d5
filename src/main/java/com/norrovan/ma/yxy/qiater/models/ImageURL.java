/*
 * Set of image urls at small, middle, big and original sizes.
 */
package com.norrovan.ma.yxy.qiater.models;

public class ImageURL extends ResultDto
{
	public String small;
	public String middle;
	public String big;
	public String original;
}
