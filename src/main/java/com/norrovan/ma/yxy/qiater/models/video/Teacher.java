package com.norrovan.ma.yxy.qiater.models.video;

/**
 * Empty class with no fields.
 */
public class Teacher {
}
