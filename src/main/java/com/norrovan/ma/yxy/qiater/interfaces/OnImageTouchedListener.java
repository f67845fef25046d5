/*
 * No-argument callback interface for an image touch event.
 */
package com.norrovan.ma.yxy.qiater.interfaces;

public interface OnImageTouchedListener {
	/**
	 * 当点击图片控件时，进行响应
	 */
	public void onImageTouched();
}
