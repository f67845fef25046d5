/*
 * Response with a list of NoticeDto, initialised empty at construction.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class NoticeListDto extends ResultDto {
	public List<NoticeDto> data;

	public NoticeListDto() {
		data = new ArrayList<NoticeDto>();
	}
}
