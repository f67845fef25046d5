/*
 * Holds a list of HallTeacherDto entries in data, created empty so it is not null on a new object.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

import java.util.ArrayList;
import java.util.List;

public class HallTeacherList extends ResultDto {
    public List<HallTeacherDto> data = new ArrayList<HallTeacherDto>();
}
