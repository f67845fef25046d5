/*
 * Teacher entry in search results, holding only a name.
 */
package com.norrovan.ma.yxy.qiater.models;

public class NewSearchDynamicItemAppDataTeacher
{
	public String name;
}
