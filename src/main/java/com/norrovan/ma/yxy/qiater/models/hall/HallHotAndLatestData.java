/*
 * Holds one page of HallDto entries in demand, with total and page kept as plain ints and nothing
 * checking them against each other.
 */
package com.norrovan.ma.yxy.qiater.models.hall;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

import java.util.ArrayList;
import java.util.List;

public class HallHotAndLatestData extends ResultDto {

    public List<HallDto> demand = new ArrayList<HallDto>();
    public int total;
    public int page;
}
