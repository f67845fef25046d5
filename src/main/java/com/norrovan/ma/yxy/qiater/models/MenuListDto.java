/*
 * List of MenuDto under data, which, unlike the other list wrappers here, starts null.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.List;

public class MenuListDto extends ResultDto {
	public List<MenuDto> data;
}
