/*
 * Response whose data is a single url string.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 返回头像原图url
 */
public class HeadUrlDto extends ResultDto {
	public String data;
}
