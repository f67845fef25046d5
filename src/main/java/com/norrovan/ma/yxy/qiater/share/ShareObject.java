/*
 * Holds the title, description, link and thumbnail bytes of one share. The four setters are the
 * only way to set them, and the byte array is stored by reference.
 */
package com.norrovan.ma.yxy.qiater.share;

/**
 * 一次分享的内容
 */
public class ShareObject {

	private String title;
	private String description;
	private String url;
	private byte[] thumbData;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumbData(byte[] thumbData) {
		this.thumbData = thumbData;
	}
}
