/*
 * Describes one picture by path, thumbnail path, id and selection flag; it is Serializable so
 * lists of it can be read with getSerializableExtra.
 */
package com.norrovan.ma.yxy.qiater.sharepic;

import java.io.Serializable;

/**
 * 素材图片ImageItem
 */
public class ImageItem implements Serializable {
	//图片路径、缩略图路径、imageId、选中与否
	public String imagePath; 
	public String thumbnailPath;
	public String imageId;
	public boolean isSelected = false;
}
