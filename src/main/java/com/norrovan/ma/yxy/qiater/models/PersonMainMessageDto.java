/*
 * Response wrapper whose data list of Introduce entries starts empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
public class PersonMainMessageDto extends ResultDto
{
	public List<Introduce> data = new ArrayList<Introduce>();
}
