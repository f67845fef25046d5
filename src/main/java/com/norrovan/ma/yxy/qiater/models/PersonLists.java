/*
 * Holder of Introduce entries in list, which starts as an empty list.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

public class PersonLists extends ResultDto {

	public List<Introduce> list;
	public PersonLists() {
		list = new ArrayList<Introduce>();
	}
}
