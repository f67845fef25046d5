/*
 * Serializable file entry with title, path, preview, an image flag held as a string, and a numeric
 * fid.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

public class FileDto extends DataObject implements Serializable
{
	public String title;
	public String path;
	public String preview;
	public String isimg;//是否是图片文件
	public int fid;
}
