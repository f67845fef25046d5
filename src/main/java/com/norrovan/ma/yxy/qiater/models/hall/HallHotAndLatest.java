/*
 * Wraps a HallHotAndLatestData in data next to the inherited ResultDto fields, and data is null
 * until assigned.
 */
package com.norrovan.ma.yxy.qiater.models.hall;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class HallHotAndLatest extends ResultDto {
    public HallHotAndLatestData data;
}
