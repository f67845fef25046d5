/*
 * Wraps a HallMyFavorateData in data next to the inherited ResultDto fields.
 */
package com.norrovan.ma.yxy.qiater.models.hall;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class HallMyFavorateList extends ResultDto {
    public HallMyFavorateData data;
}
