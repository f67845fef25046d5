/*
 * Describes a video entry with type ids, author, subject, image, url and several counters. It also
 * links to a HallClassify and a teachers list.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

public class HallTeacherVideoDto extends ResultDto {

    public boolean beginTimeStamp;
    public String classify;
    public String sort;
    public String ykvid;
    public String re_typeid;
    public String sec_typeid;
    public String top_typeid;
    @Id
    public String _id;
    public String author;
    public int top;

    public int type;
    public String subject;
    public String network;
    public String img;
    public int favored;
    public String message_id;
    public int status;

    public HallClassify hall_classify;
    public String teacher_id;
    public int visitCount;
    public int applyCount;
    public int desc;
    public String url;
    public int showCount;
    public long create_at;
    /**
     * Has no initializer and stays null until assigned.
     */
    public List<String> teachers;
}
