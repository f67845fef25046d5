/*
 * Holds a video's id, title and two thumbnail strings.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

public class YouKuData extends DataObject implements Serializable {

    public String ykId;
    public String yk_title;
    public String thumbnail_v2;
    public String thumbnail;
}
