/*
 * Result holder: talkId names the task, success the outcome, data the payload.
 */
package com.norrovan.ma.yxy.qiater.business;

/**
 * 模块消息体
 *
 */
public class ModelMessage {

	public int talkId;
	public boolean success;
	public Object data;

}
