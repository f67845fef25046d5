/*
 * Holds one album's name, its image items and a count field.
 */
package com.norrovan.ma.yxy.qiater.sharepic;

import java.util.List;

/**
 * 相簿ImageBucket
 */
public class ImageBucket {
	//相簿图片数量、相簿图片集合、相簿名
	public int count = 0;
	public List<ImageItem> imageList;
	public String bucketName;
}
