/*
 * Response with only a success flag and no message field.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * 没有消息数据的返回
 */
public class ResultDtoWithoutMessage extends DataObject implements Serializable{
	public boolean  success;
}
