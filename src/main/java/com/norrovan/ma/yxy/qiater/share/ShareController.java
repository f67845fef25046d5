/*
 * Gathers share content into one ShareObject that the constructor creates. Each setter forwards
 * its value straight into that object, so the setters may be called in any order once the
 * controller exists.
 */
package com.norrovan.ma.yxy.qiater.share;

public class ShareController{
	
	private IShare ishare;
	
	private ShareObject shareContent;
	
	private IShareCompleteListener shareListener;

	public ShareController() {
		super();
		shareContent = new ShareObject();
	}
	
	public void setTitle(String shareTitle){
		shareContent.setTitle(shareTitle);
	}
	
	public void setDescription(String description){
		shareContent.setDescription(description);
	}
	
	public void setUrl(String url){
		shareContent.setUrl(url);
	}
	
	public void setThumbData(byte[] thumbData){
		shareContent.setThumbData(thumbData);
	}
	
	public void openShare(){
		
	}
	
}
