/*
 * Token fields returned by WeChat authorisation; expires_in is stored as a string.
 */
package com.norrovan.ma.yxy.qiater.models.weixin;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class WeiXinDto extends ResultDto {
	public String access_token;
	public String expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	
}
