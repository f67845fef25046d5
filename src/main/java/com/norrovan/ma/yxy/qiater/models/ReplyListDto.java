/*
 * Response wrapper whose data is a ReplyResult page of replies.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 回复列表DTO
 * 
 */
public class ReplyListDto extends ResultDto {
    public ReplyResult    data;
}
