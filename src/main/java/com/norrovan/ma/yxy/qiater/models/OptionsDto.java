/*
 * Serializable vote option with an id, text, an image id and urls at three sizes, and a count,
 * colour, percent and ext kept as strings.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * <p>
 * 选择项类，当选择项是图片时，要有值
 * </p>
 */
public class OptionsDto extends DataObject implements Serializable {
	public String option_id;
	public String text;
	public String fid;//当选项类型为图片的时候，代表图片id
	public String imgurl;
	public String imgurl_small;
	public String imgurl_middle;
	public String num;
	public String color;
	public String percent;
	public String ext;
}
