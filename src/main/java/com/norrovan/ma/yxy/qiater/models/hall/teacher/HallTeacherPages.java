/*
 * Holds paging info with count and total as ints and current as a string, so current must be
 * parsed before any arithmetic.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class HallTeacherPages extends ResultDto {
    public int count;
    public int total;
    public String current;
}
