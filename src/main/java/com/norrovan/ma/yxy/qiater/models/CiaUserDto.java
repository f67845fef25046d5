/*
 * Response holding org and user ids, a result flag and an error code.
 */
package com.norrovan.ma.yxy.qiater.models;

public class CiaUserDto extends ResultDto {
	public String orgId;
	public String userId;
	public boolean result;
	public String errorCode;
}
