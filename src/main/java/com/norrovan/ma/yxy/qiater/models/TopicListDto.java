/*
 * Response whose topic list is named list rather than data, and starts empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表DTO
 * 
 */
public class TopicListDto extends ResultDto {
    public List<TopicDto>    list = new ArrayList<TopicDto>();
 
}
