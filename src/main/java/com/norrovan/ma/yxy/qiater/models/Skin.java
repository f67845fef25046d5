/*
 * Skin settings: icon resource, name, logo, headType (0 text, 1 image) and a margin flag.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

/**
 * 皮肤对象
 *
 */
public class Skin implements Serializable{
	public int iconRes;
    public String name;
    public String logo;
    public int headType;//标题的类型，0表示文字，1表示图片
    public boolean marginChanged;

}
