package com.norrovan.ma.yxy.qiater.models;

import java.util.List;

/**
 * 单条回复DTO
 * 
 */
public class ReplyDto extends ResultDto
{
    public int      rid; //	回复ID
    public int      prid;//	原回复ID
    public int      fid;//	 跟帖详情ID
    /**
     * Ids here are ints, while PollDto keeps fid and gid as strings.
     */
    public int      ruid;//	
    public String   uname;//	回复人
    public String   create;//	时间戳
    public String   create_sg;//	发布时间
    public int      uid;//	回复人ID
    public String   content;//	回复内容	
    public String   fcontent;//	跟帖详情内容
    public String   pcontent;//	 原回复内容
    public String   avatar;//	 回复人头像
    public int      client_type;//投票类型（0其他 1群组投票 2话题投票）
    public int      muid;//群组投票-跟帖详情muid
    /**
     * files, pfiles and ffiles hold the images of the reply, the original reply and the detail
     * post in turn.
     */
    public List<FileDto> files;//原回复图片 name , url
    public List<FileDto> pfiles;//原回复图片 name , url
    public List<FileDto> ffiles;//原回复图片 name , url
}
