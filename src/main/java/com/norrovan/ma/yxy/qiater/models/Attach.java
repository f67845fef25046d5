/*
 * Serializable attachment record holding original and thumbnail paths, plus file name and size as
 * strings.
 */
package com.norrovan.ma.yxy.qiater.models;

import java.io.Serializable;

public class Attach extends DataObject implements Serializable {
	public String original_path;
	public String file_name;
	public String file_size;
	public String thumb_path;
}
