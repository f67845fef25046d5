/*
 * Payload for posting usage records. The short-named top-level string fields mirror the keys of
 * the JSON sample below, and l holds one YdzBigDataPostDataLDto per record, so callers set the
 * header fields and append entries to l, which starts empty.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YdzBigDataPostDataDto implements Serializable {

    // @formatter:off
    /*
           {
           “id”: “2”,
           “pd”: “58a14fdc627a603318000cd9”,
           “cp”: “58a14fdc627a603318000cd9”,
           “ct”: “1”,
           “ift”: “0”,
           “cv”: “1.0.2”,
           “tg”: “1”,
           “l”: [
           {
           “d”: “58cf053a954a0e2424000ecf”,
            “i”: “1001”,
            “p”: “60, 250”,
            “v”: “1”,
            “t”: “1”,
            “ti”: “1490947155”
            }, {}, {}, {},……
                       ]
           }
            */
    // @formatter:on

    public String               id;
    public String               pd;
    public String               cp;
    public String               ct;
    public String               ift;
    public String               cv;
    public String               tg;
    /**
     * Entries built with the YdzBigDataPostDataLDto constructor get an empty p and a fixed "1" for
     * both v and t.
     */
    public List<YdzBigDataPostDataLDto> l   = new ArrayList<YdzBigDataPostDataLDto>();
}
