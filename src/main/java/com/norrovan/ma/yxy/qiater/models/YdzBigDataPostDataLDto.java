package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

public class YdzBigDataPostDataLDto implements Serializable {

    public String d; // 账套id
    public String i; // big data id
    public String p; // 60, 250//经纬度 #fixed
    public String v; // 1 #fixed
    public String t; // 1 #fixed
    public String ti; // “1490947155” 时间可以是自排序的数据 score //毫秒

    /**
     * p is always set empty and v and t always "1"; only d, i and ti come from the caller.
     */
    public YdzBigDataPostDataLDto(String AccountBookId, String bigDataId, String time) {
        super();
        d = AccountBookId;
        i = bigDataId;
        p = "";
        v = "1";
        t = "1";
        // ti is stored exactly as passed, with no unit conversion.
        ti = time;
    }

}
