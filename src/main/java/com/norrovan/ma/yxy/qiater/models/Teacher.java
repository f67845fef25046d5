/*
 * Holds a teacher's name and id as strings.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * 老师对象
 */
public class Teacher extends DataObject implements Serializable {
	public String   teacher_name;
    public String   teacher_id;
}
