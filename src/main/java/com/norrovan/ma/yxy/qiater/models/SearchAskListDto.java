/*
 * Response whose data is a SearchAskDto of paged search results.
 */
package com.norrovan.ma.yxy.qiater.models;

/**
 * 搜索问题列表DTO
 * 
 */
public class SearchAskListDto extends ResultDto {
    public SearchAskDto data;
}
