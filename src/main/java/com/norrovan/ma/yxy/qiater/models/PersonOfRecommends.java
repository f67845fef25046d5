/*
 * Response wrapper whose data list of Person entries starts empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class PersonOfRecommends extends ResultDto{
	public List<Person> data = new ArrayList<Person>();
}
