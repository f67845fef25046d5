/*
 * Holds one reply: author fields, reply, share and like counters, and status codes, with
 * attachment and medal lists that start empty rather than null. ReplyResult collects these objects
 * in its replies list.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复DTO
 * 
 */
public class Reply extends DataObject implements Serializable {
    public String   _id;
    public String   body;
    public String   author_id;
    public String   author_name;
    public String   author_avatar;
    public String   created_at;
    public int      replies_count;
    public int      status;
    public String   rank;//1,2 表面有分享
    public String   client;//"iphone|4.2.2",
    public int      shared_count;//分享次数,
    public int      liked_count;//点赞次数
    public int      is_best;//是否是最佳答案 1表示是，0表示否
    public List<Attach> attachs = new ArrayList<Attach>();
    public List<AuthorMedalDto> authormedal = new ArrayList<AuthorMedalDto>();// 勋章（变量名)
    

}
