/*
 * Shares a ShareModle to WeChat as a webpage message, either to a chat or to the timeline.
 * shareMessage registers the app under the key Utils.getApplicationMetaData returns for
 * "WX_APPKEY". It stops with a message when the client is missing, or when it is too old for a
 * timeline share. When dataUrl is set, the thumbnail download and the send run on a new thread.
 * Otherwise the in-memory thumbImage is scaled and the request is sent on the caller's thread.
 * setActionDataUrl and the two byte helpers stand alone.
 */
package com.norrovan.ma.yxy.qiater.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class WXShareUtils implements IShare{
	
    /**
     * Prefix for transaction ids built by buildTransaction.
     */
    private static final String IMG_WX_TRANSACTION = "img";
    /**
     * Edge length in pixels for a downloaded thumbnail; the local thumbImage branch uses 120
     * instead.
     */
    private static final int THUMB_SIZE = 75;
    /**
     * Lowest client API level that allows timeline shares, compared with getWXAppSupportAPI.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	public WXShareUtils() {
		super();
	}
	
    /**
     * Appends the current millisecond time to type, so "img" at time 1234 gives "img1234"; a null
     * type yields the bare time.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	/**
	 * Unlike ShareModle.setActionDataUrl, unknown app ids append nothing and return domainName
	 * alone. Apps 28 and 14 both map to hall/.
	 */
	public static String setActionDataUrl(String domainName,String id,int appId){
		StringBuilder sb = new StringBuilder();
		sb.append(domainName);
		switch (appId) {
		case 1:
			sb.append("message/"+id);
			break;
        case 5:
        	sb.append("enterprise/"+id);
        	break;
        case 6:
        	sb.append("ask/"+id);
        	break;
        case 11:
        	sb.append("blog/"+id);
        	break;
        case 28:
        case 14:
        	sb.append("hall/"+id);
        	break;
        case 17:
        	sb.append("zhishi/"+id);
        	break;
        case 1024:
        	sb.append("news/"+id);
			break;
        case 2048:
    	    sb.append("product/"+id);
		    break;
			
		default:
			break;
		}
        return sb.toString();
	}
	
	public static void shareMessage(final Context context, final ShareModle shareModle, final boolean timeline) {
        
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(Utils.getApplicationMetaData(context, "WX_APPKEY"));
        
        if(!api.isWXAppInstalled()){
        	UilsBase.showMsg(context, "没有安装微信，暂不能分享");
        	return;
        }
        // An old client blocks only timeline shares, and the method ends after the message without
        // sending. Chat shares go ahead on any installed version.
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION && timeline) {
            UilsBase.showMsg(context, "微信版本过低，不支持分享到朋友圈");
        } else {
        	
        	final WXMediaMessage msg;
        	WXImageObject imageObject;

			imageObject = new WXImageObject();
			imageObject.setImagePath("");
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareModle.actionUrl;
			msg = new WXMediaMessage(webpage);
			msg.title = shareModle.title;
			msg.description = shareModle.description;
			msg.mediaObject = webpage;
        	
        	if (!TextUtils.isEmpty(shareModle.dataUrl)) {
        		// Download the thumbnail off the main thread; on failure the message is sent without one
        		new Thread(new Runnable() {
        			@Override
        			public void run() {
        				try {
        					Bitmap bmp = BackwardSupportUtil.BitmapFactory.decodeStream(new URL(shareModle.dataUrl).openStream());
        					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        					bmp.recycle();
        					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        				} catch (Exception e) {
        				}
        				// The send has its own try, so it still runs after a failed download. From
        				// this point only this thread touches msg.
        				try {
        					SendMessageToWX.Req req = new SendMessageToWX.Req();
        					req.transaction = buildTransaction(IMG_WX_TRANSACTION);
        					req.message = msg;
        					// Scene 1 targets the timeline and 0 a chat session.
        					req.scene = timeline ? 1 : 0;
        					api.sendReq(req);
        				} catch (Exception e) {
        					Utils.print(e);
        				}
        			}
        		}).start();
        	} else {
        		// The local thumbnail is scaled to 120x120, and only the scaled copy is recycled
        		// here; the caller's bitmap is left alone.
        		if (shareModle.thumbImage != null) {
            		Bitmap thumbBmp = Bitmap.createScaledBitmap(shareModle.thumbImage, 120, 120, true);
            		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            		thumbBmp.recycle();
				}
            
            	final SendMessageToWX.Req req = new SendMessageToWX.Req();
            	req.transaction = buildTransaction(IMG_WX_TRANSACTION);
            	req.message = msg;
            	req.scene = timeline ? 1 : 0;
            	api.sendReq(req);
        	}
        }
    }
	

	@Override
	public boolean isAuth(int code) {
		return false;
	}

	@Override
	public void shareText() {
		
	}

	@Override
	public void shareImg() {
		
	}

	@Override
	public void shareTextAndImg() {
		
	}

	@Override
	public void shareMix() {
		
	}
    
    /**
     * Reads a URL's whole response body. A non-200 status or a connection error leaves inStream
     * null, so inputStreamToByte fails on read, catches the exception and returns null.
     */
    public static byte[] getHtmlByteArray(final String url) {
		URL htmlUrl = null;
		InputStream inStream = null;
		try {
			htmlUrl = new URL(url);

			URLConnection connection = htmlUrl.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			int responseCode = httpConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				inStream = httpConnection.getInputStream();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] data = inputStreamToByte(inStream);
		return data;
	}
    	/**
    	 * Copies the stream into memory one byte at a time until read returns -1. Any exception,
    	 * including a null stream, yields null, and closing the input stream is left to the
    	 * caller.
    	 */
    	public static byte[] inputStreamToByte(final InputStream is) {
    	 try  
    	 {  
    	  ByteArrayOutputStream bytestream = new ByteArrayOutputStream();  
    	  int ch;  
    	  while ((ch = is.read()) != -1) {  
    	    bytestream.write(ch);   
    	  }  
    	  byte imgdata[] = bytestream.toByteArray();  
    	  bytestream.close();  
    	  return imgdata;  
    	 }  
    	 catch (Exception e)  
    	 {  
    	  e.printStackTrace();  
    	  return null;  
    	 }  
    	}

}
