/*
 * Holds a list of HallDto lectures, created empty, and a HallTeacherPages object with paging
 * counts. The pages object stays null until assigned.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;

import java.util.ArrayList;
import java.util.List;

public class HallTeacherAllLectureList extends ResultDto {
    public List<HallDto> list = new ArrayList<HallDto>();
    public HallTeacherPages pages;
}
