/*
 * Topic with a follow flag, an id, a title and two int icon values for normal and pressed state.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * 话题返回
 * 
 */
public class TopicDto extends DataObject implements Serializable {	
	
	public boolean isfollow;
	public String _id;
	public String title;
	public int navi_res;// 默认显示的图标
	public int navi_current_res;// 点击（保持点击）显示的图标
}
