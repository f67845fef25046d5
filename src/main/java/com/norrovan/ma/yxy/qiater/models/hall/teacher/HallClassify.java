/*
 * Describes a hall classification with a title, long timestamps, an _id, and integer status, cnt
 * and play_num counters.
 */
package com.norrovan.ma.yxy.qiater.models.hall.teacher;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class HallClassify extends ResultDto {
    public String title;
    public long created_at;
    public long update_time;
    public String _id;
    public int status;
    public int cnt;
    public int play_num;
}
