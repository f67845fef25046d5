/*
 * Contact block holding only a mobile number string.
 */
package com.norrovan.ma.yxy.qiater.models;

public class InviteHistoryUserContactDto extends ResultDto
{
	public String mobile;
}
