/*
 * Response with a PersonLists page under data and paging info in pages.
 */
package com.norrovan.ma.yxy.qiater.models;

public class PersonListDto extends ResultDto {
	public PersonLists data;
	public PagesDto pages;
}
