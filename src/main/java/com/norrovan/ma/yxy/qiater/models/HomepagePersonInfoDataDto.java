/*
 * Holds a HomepagePerson, with an integer isExpert flag beside it.
 */
package com.norrovan.ma.yxy.qiater.models;

public class HomepagePersonInfoDataDto extends ResultDto{
	public HomepagePerson user;
	public int isExpert;
}
