/*
 * Outer response wrapping HomepagePersonInfoDataDto, so the person is reached as data.user.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 点击头像进入的个人页信息
 */
public class HomepagePersonInfoDto extends ResultDto{
	public HomepagePersonInfoDataDto data;
}
