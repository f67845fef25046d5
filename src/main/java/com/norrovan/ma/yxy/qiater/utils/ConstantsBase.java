package com.norrovan.ma.yxy.qiater.utils;

/**
 * 基础常量：后台任务等待框的文字
 */
public class ConstantsBase {

	/** 等待框标题 */
	public static final String PROGRASS_TITLE = "请稍候";
	/** 等待框内容 */
	public static final String PROGRASS_CONTANT = "正在加载...";
}
