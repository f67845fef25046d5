/*
 * Response whose data is the TCHInitDataDto returned at app start.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 启动APP返回
 * 
 *
 */
public class TCHInitDto extends ResultDto{
	public TCHInitDataDto data;
}
