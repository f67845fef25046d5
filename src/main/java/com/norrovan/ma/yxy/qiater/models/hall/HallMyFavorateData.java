/*
 * Holds a list of HallDto entries together with a PagesDto for paging.
 */
package com.norrovan.ma.yxy.qiater.models.hall;

import com.norrovan.ma.yxy.qiater.models.PagesDto;
import com.norrovan.ma.yxy.qiater.models.ResultDto;

import java.util.ArrayList;
import java.util.List;

public class HallMyFavorateData extends ResultDto {

    public List<HallDto> list = new ArrayList<HallDto>();
    /**
     * Has no initializer and stays null unless set, unlike list.
     */
    public PagesDto pages;
}
