/*
 * Menu entry with a numeric id and a name.
 */
package com.norrovan.ma.yxy.qiater.models;

public class MenuDto extends ResultDto {
	public int menu_id;
	public String menu_name;
}
