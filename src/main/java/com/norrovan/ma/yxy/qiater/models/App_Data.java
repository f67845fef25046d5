/*
 * Response model with category and subcategory ids and names, a title, reward and answer counts,
 * and an answers list that the constructor starts empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class App_Data extends ResultDto {
	public String categoryid;
	public String categoryname;
	public String subcategoryid;
	public String subcategoryname;
	public String answer_best;
	public String title;
	public String expert;
	public int reward;
	public int answer_count;
	public int is_essence;
	public List<String> answers;
	public App_Data() {
		answers = new ArrayList<String>();
	}
}
