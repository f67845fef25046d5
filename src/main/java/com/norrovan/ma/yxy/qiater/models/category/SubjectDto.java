/*
 * Holds five string fields, including direction, isaccountingNum and measureUnit, all kept as raw
 * strings.
 */
package com.norrovan.ma.yxy.qiater.models.category;

public class SubjectDto {
    public String value;
    public String text;
    public String direction;
    public String isaccountingNum;
    public String measureUnit;
}
