/*
 * Login failure response with error and error description strings.
 */
package com.norrovan.ma.yxy.qiater.models;

public class LoginErrorDto extends ResultDto {
	public String error;
	public String error_description;
}
