/*
 * Holds two contact strings, mobile and company_phone, referenced from HallTeacherInfoDto.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class HallTeacherInfoContact extends ResultDto {
    public String mobile;
    public String company_phone;
}
