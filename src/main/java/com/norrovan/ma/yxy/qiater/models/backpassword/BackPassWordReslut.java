/*
 * Wraps a PassWordResult in data next to the inherited ResultDto fields, and data stays null until
 * something assigns it.
 */
package com.norrovan.ma.yxy.qiater.models.backpassword;

import com.norrovan.ma.yxy.qiater.models.ResultDto;

public class BackPassWordReslut extends ResultDto {
    public PassWordResult data;
}
