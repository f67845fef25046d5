/*
 * Response with an id, a name, an avatar and a qq string.
 */
package com.norrovan.ma.yxy.qiater.models;

public class TCHApplyInfoDto extends ResultDto {

	public String _id;
	public String name;
	public String avatar;
	public String qq;
}
