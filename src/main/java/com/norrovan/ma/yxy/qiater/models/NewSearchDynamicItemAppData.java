/*
 * Search result app data holding a teacher list, created empty so it can be iterated at once.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class NewSearchDynamicItemAppData
{
	public List<NewSearchDynamicItemAppDataTeacher> teachers;


	public NewSearchDynamicItemAppData()
	{
		teachers = new ArrayList<NewSearchDynamicItemAppDataTeacher>();
	}
}
