/*
 * Response wrapping a single Person under data.
 */
package com.norrovan.ma.yxy.qiater.models;

public class PersonInfoDto extends ResultDto {
	public Person data;
}
