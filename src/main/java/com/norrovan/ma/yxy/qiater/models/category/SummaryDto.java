/*
 * Holds four string fields, value, text, preset and startPeriod, with no conversion or checks.
 */
package com.norrovan.ma.yxy.qiater.models.category;

public class SummaryDto {
    public String value;
    public String text;
    public String preset;
    public String startPeriod;
}
