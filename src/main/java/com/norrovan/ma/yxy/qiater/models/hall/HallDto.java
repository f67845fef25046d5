/*
 * Describes one hall entry with its title, subject, image, video id, timestamps, id and favored
 * flag. It also links to a HallClassify and a teacher id.
 */
package com.norrovan.ma.yxy.qiater.models.hall;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallClassify;

public class HallDto extends ResultDto {

    public String title;// 讲堂标题
    public String subject;// 科目
    public String img;// 图片
    public String classify;// 所属讲堂ID
    public String ykvid;// 优酷视频ID
    public long created_at;// 创建时间
    public long update_time;// 更新时间
    public String _id;// 讲堂ID
    public int favored;
    public String url;
    /**
     * Neither constructor sets this field, so it stays false unless assigned directly.
     */
    public boolean isBlankHallDto;

    public HallClassify hall_classify;

    public String teacher_id;


    /**
     * Leaves every field at its default, for code that fills the public fields afterwards.
     */
    public HallDto() {
    }

    /**
     * Sets ten fields, taking url fourth in the argument order. isBlankHallDto, hall_classify and
     * teacher_id keep their defaults.
     */
    public HallDto(String title, String subject, String img, String url, String classify,
                   String ykvid, long created_at, long update_time, String _id, int favored) {
        this.title = title;
        this.subject = subject;
        this.img = img;
        this.url = url;
        this.classify = classify;
        this.ykvid = ykvid;
        this.created_at = created_at;
        this.update_time = update_time;
        this._id = _id;
        this.favored = favored;
    }
}
