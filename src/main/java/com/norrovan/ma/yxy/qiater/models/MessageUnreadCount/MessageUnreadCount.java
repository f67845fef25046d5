/*
 * Holds an unread_count integer and a lastRank string on top of the fields inherited from
 * ResultDto.
 */
package com.norrovan.ma.yxy.qiater.models.MessageUnreadCount;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class MessageUnreadCount extends ResultDto {
    public int unread_count;

    public String lastRank;
}
