/*
 * Holds a list of HallData entries in data, created empty so it is not null on a freshly built
 * object.
 */
package com.norrovan.ma.yxy.qiater.models.hall;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

import java.util.ArrayList;
import java.util.List;

public class Hall extends ResultDto {

    public List<HallData> data = new ArrayList<HallData>();
}
