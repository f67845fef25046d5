package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

public class UpdataInfo extends DataObject implements Serializable {
	
	public String id;
	public String appIndentify;//"appIndentify": 包名
	public String appName;//安装的名称
	public String appSummary;//app介绍
	public String appVersionCode;//内部版本code
	public String appVersionName;//更新版本名称
	public String updateContent;//更新内容
	public String downloadUrl;//下载地址
	public String appIcon;//CFB图标
	public String onLineTime;//上线时间
	/**
	 * Held as a string: -1 local is newer, 1 same, 2 a newer version exists.
	 */
	public String isnewest;//是否是最新版 -1表示非最新版(code数字比服务器大)，1表示是最新版(code数字与服务器相同)，2表示有新版本(code数字比服务器小)
	public String fileSize; //文件大小
	public String developer;//开发者
	public String appLevel;//App 等级
}
