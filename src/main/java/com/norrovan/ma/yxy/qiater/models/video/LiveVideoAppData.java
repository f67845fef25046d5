/*
 * Holds start and end values in two forms, plus ykurl, all kept as unparsed strings.
 */
package com.norrovan.ma.yxy.qiater.models.video;

import java.io.Serializable;

public class LiveVideoAppData implements Serializable {
	public String start_at;
	public String end_at;
	public String start;
	public String end;
	public String ykurl;
}
