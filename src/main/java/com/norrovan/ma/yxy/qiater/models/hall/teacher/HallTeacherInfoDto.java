/*
 * Describes a teacher's profile with identity, personal and company fields, location, email and
 * dates. It also nests a HallTeacherInfoRegInfo, a HallTeacherInfoContact and a networks list.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

import java.util.List;

public class HallTeacherInfoDto extends ResultDto {
    public String _id;
    public String name;
    public int sex;
    public String birthday;
    public String professional;
    public int status;
    public String resume;
    public String avatar;
    public String cop_user;
    public String company;
    public String company_address;
    public String province;
    public String city;
    public String address;
    public String post_name;
    public String email;
    /**
     * Is a string, while update_at and create_at below are longs, so the two kinds of date need
     * different handling.
     */
    public String register_date;
    public String csp_user;
    public String name_pinyin;
    public String graduation;
    public long update_at;
    public long create_at;
    /**
     * This field, networks and contact have no initializer and stay null until assigned.
     */
    public HallTeacherInfoRegInfo reg_info;
    public List<String> networks;
    public HallTeacherInfoContact contact;

}
