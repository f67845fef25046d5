/*
 * One page of invite history: a list of items that starts empty, and paging info in pages, which
 * starts null until it is assigned.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class InviteHistoryDataDto extends ResultDto
{
	public List<InviteHistoryListItemDto> list;
	public InviteHistoryPagesDto pages;

	public InviteHistoryDataDto()
	{
		list = new ArrayList<InviteHistoryListItemDto>();
	}
}
