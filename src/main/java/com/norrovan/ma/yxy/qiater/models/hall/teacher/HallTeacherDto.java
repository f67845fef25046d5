/*
 * Joins a teacher's HallTeacherInfoDto with a hall_num count, an id and a list of HallDto halls.
 * The halls list has no initializer, so it may be null.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;

import java.util.List;

public class HallTeacherDto extends ResultDto {

    public HallTeacherInfoDto userInfo;
    public int hall_num;
    public String id;
    public List<HallDto> halls;

}
