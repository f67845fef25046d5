/*
 * Base response fields, a success flag and message text, inherited by the response classes here.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * 封装请求的返回结果
 *
 */
public class ResultDto extends DataObject implements Serializable{
    public boolean  success;
    public String   message;
}
