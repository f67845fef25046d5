/*
 * Carries one share's fields (texts, links, media data URLs, duration, thumbnail bitmap) and
 * derives some of them from a DynamicDto. setActionDataUrl joins a domain with a path chosen by
 * app id. The two static helpers pick title or description text by dto.app_id and pass non-empty
 * results to Utils.getSubString with a fixed limit.
 */
package com.norrovan.ma.yxy.qiater.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;

import java.io.Serializable;

public class ShareModle implements Serializable{
	
	public String title;
	public String description;
	public String actionUrl;
	public String dataUrl;
	public String dataHdUrl;
	public int duration;
	public Bitmap thumbImage;
	
	/**
	 * The path is appended directly to domainName with no separator added. For example, "d/" with
	 * id "42" and appId 6 gives "d/ask/42". Ids 1 and 7 and any unknown id take the message/ path,
	 * and urlSuffix is not used.
	 */
	public void setActionDataUrl(String domainName,String id,int appId,String urlSuffix){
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
        case 7:
        	sb.append("message/"+id);
        	break;
        case 11:
        	sb.append("blog/"+id);
        	break;
        case 14:
        	sb.append("hall/"+id);
        	break;
        case 15:
        	// App 15 puts the id in a query parameter on hall/ instead of in a path segment.
        	sb.append("hall/?ykvid="+id);
        	break;
        case 1024:
        	sb.append("news/"+id);
			break;
        case 1212:
        	sb.append("user/"+id);
			break;
		default:
			sb.append("message/"+id);
			break;
		}
		
        this.actionUrl = sb.toString();
	}

	public ShareModle() {
		super();
	}
	
	/**
	 * Returns "" for a null dto. App 6 takes body as it is, even when empty. App 14 always gets
	 * the fixed vote text. All other ids use body, or a fixed fallback when body is empty. A
	 * non-empty result goes through Utils.getSubString with limit 39.
	 */
	public static String getShareTitle(DynamicDto dto){
		String subString = "";
		if (dto != null){
			String muMoniPackageName = dto.title;
			switch (dto.app_id) {
			case 1:
				if (!Utils.isEmpty(dto.body)){
					subString = dto.body; 
				} else {
					subString = "分享动态";
				}
				break;
			case 6:
			    	subString = dto.body;
			    	break;
			case 14:
		    		subString = "分享投票";
				    break;
				default:
					if (!Utils.isEmpty(dto.body)){
						subString = dto.body; 
					} else {
						subString = "分享动态";
					}
					break;
			}
        
			if(!TextUtils.isEmpty(subString)){
				subString = Utils.getSubString(subString, 39);
			}
		}
		return subString;
	}
	
	/**
	 * Same shape as getShareTitle but with limit 130. Apps 5, 7 and 14 take resume, title and
	 * subject. If such a field is null, TextUtils.isEmpty treats it as empty, so the method
	 * returns null, not "".
	 */
	public static String getShareModleDes(DynamicDto dto){
		String subString = "";
		if (dto != null){
			switch (dto.app_id) {
			case 1:
				if (!Utils.isEmpty(dto.body)){
					subString = dto.body; 
				} else {
					subString = "分享";
				}
				break;
			case 5:
            	subString = dto.resume;
            	break;
			case 6:
		    	subString = dto.body;
		    	break;
			case 7:
		    	subString = dto.title;
		    	break;
			case 11:
		    	subString = dto.body;
		    	break;
			case 14:
            	subString = dto.subject;
       		    break;
			default:
				if (!Utils.isEmpty(dto.body)){
					subString = dto.body; 
				} else {
					subString = "分享";
				}
				break;
			}
			if(!TextUtils.isEmpty(subString)){
				subString = Utils.getSubString(subString, 130);
			}
		}
		return subString;
	}
	

}
