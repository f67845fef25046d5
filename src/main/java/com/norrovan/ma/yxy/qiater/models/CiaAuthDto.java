/*
 * Response carrying a single access token string.
 */
package com.norrovan.ma.yxy.qiater.models;

public class CiaAuthDto extends ResultDto
{
	public String access_token;
}
