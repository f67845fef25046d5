/*
 * Response wrapping a PersonMainInfoDto under data.
 */
package com.norrovan.ma.yxy.qiater.models;

public class PersonMainDto extends ResultDto
{
	public PersonMainInfoDto data;
}
