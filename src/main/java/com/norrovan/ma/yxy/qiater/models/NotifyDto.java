/*
 * Response whose data field starts as a new GroupUnread instance rather than null.
 */
package com.norrovan.ma.yxy.qiater.models;

public class NotifyDto extends ResultDto
{
	public GroupUnread data = new GroupUnread();
}
