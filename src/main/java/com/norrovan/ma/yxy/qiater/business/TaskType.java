package com.norrovan.ma.yxy.qiater.business;

/**
 * 模型中心使用的任务类别
 */
public interface TaskType {
	/** 搜索 */
	int SEARCH_APP_112 = 112;
	/** 二维码 */
	int USER_APP_SHOP_QRCODE_CREATE_7001 = 7001;
}
