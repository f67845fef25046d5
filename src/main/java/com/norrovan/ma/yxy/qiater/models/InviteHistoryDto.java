/*
 * Response wrapper placing InviteHistoryDataDto under data.
 */
package com.norrovan.ma.yxy.qiater.models;

public class InviteHistoryDto extends ResultDto
{
	public InviteHistoryDataDto data;
}
