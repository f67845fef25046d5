/*
 * Invited user's name and register date, plus a nested contact.
 */
package com.norrovan.ma.yxy.qiater.models;

public class InviteHistoryUserDto extends ResultDto
{
	public String register_date;
	public String name;
	public InviteHistoryUserContactDto contact;
}
