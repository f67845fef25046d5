/*
 * Response whose data list of PollDto entries starts empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票列表不带状态
 * 
 */
public class VoteListDto extends ResultDto
{
    public List<PollDto> data = new ArrayList<PollDto>();
}
