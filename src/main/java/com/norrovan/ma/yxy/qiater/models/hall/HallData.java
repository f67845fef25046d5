/*
 * Groups a list of halls and a list of topics with a count, title and _id.
 */
package com.norrovan.ma.yxy.qiater.models.hall;

import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.TopicDto;

import java.util.ArrayList;
import java.util.List;

public class HallData extends ResultDto {

    public List<HallDto> halls = new ArrayList<HallDto>();
    public List<TopicDto> topics = new ArrayList<TopicDto>();
    public int cnt;
    public String title;
    public String _id;

    /**
     * Returns the first topic's title, or an empty string when topics is null or empty. With two
     * topics it gives topics.get(0).title, which may itself be null.
     */
    public String getTopicTitle() {
        if (topics == null || topics.size() == 0) {
            return "";
        } else {
            return topics.get(0).title;
        }
    }
}
