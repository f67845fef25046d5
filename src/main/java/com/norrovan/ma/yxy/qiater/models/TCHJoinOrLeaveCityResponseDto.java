/*
 * Response whose data is a plain result message string.
 */
package com.norrovan.ma.yxy.qiater.models;

public class TCHJoinOrLeaveCityResponseDto extends ResultDto {

	public String data;//"data": "成功加入群组"
}
