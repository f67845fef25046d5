/*
 * Callback receiving a finished ModelMessage, or an error with its content.
 */
package com.norrovan.ma.yxy.qiater.business;

/**
 * 模块的管理和接口
 */
public interface ModelListener {

	public abstract void onFinish(ModelMessage message);
	public abstract void onFailure(Throwable error, String content);
}
