/*
 * Wraps a HallTeacherAllLectureList in data next to the inherited ResultDto fields.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class HallTeacherAllLecture extends ResultDto {
    public HallTeacherAllLectureList data;
}
