/*
 * Declares share-target codes, an auth check and text, image, combined and mixed share operations
 * for implementers.
 */
package com.norrovan.ma.yxy.qiater.share;


public interface IShare {
	
    public static final int SHARE_SINA = 1;
    public static final int SHARE_WX_SESSION = 3;
    public static final int SHARE_WX_TIMELINE = 2;
    
    public boolean isAuth(int code);
    public void shareText();
    public void shareImg();
    public void shareTextAndImg();
    public void shareMix();
    
}
