/*
 * Response that nests a ClassifyDataDto under data, so the entries sit at data.data.
 */
package com.norrovan.ma.yxy.qiater.models;

public class ClassifyListDto extends ResultDto
{
	public ClassifyDataDto data;
}
