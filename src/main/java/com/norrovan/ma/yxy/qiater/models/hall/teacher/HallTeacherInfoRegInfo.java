/*
 * Holds a single reg_ip string, referenced from the reg_info field of HallTeacherInfoDto.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class HallTeacherInfoRegInfo extends ResultDto {
    public String reg_ip;
}
