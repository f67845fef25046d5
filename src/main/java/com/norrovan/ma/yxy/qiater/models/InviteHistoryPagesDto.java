/*
 * Paging numbers for invite history: total, current page and record count.
 */
package com.norrovan.ma.yxy.qiater.models;

public class InviteHistoryPagesDto
{
	public int total;
	public int current;
	public int recordcount;
}
