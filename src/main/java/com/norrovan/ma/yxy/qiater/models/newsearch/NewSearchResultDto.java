/*
 * Wraps a NewSearchDataDto in data next to the inherited ResultDto fields.
 */
package com.norrovan.ma.yxy.qiater.models.newsearch;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class NewSearchResultDto extends ResultDto {
    public NewSearchDataDto data;
}
