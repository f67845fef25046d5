/*
 * Builds Weibo share requests from a ShareModle. sendMessage first checks that the installed Weibo
 * client supports the SDK API; if not, it shows a toast and sends nothing. Newer clients get a
 * multi-message request and older ones a single-message request. Each boolean flag adds one object
 * made by a private converter that copies ShareModle fields. Each request carries the send time in
 * milliseconds as its transaction id.
 */
package com.norrovan.ma.yxy.qiater.share;

import android.content.Context;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;

public class WBShareUtils {

	public static void sendMessage(Context context, IWeiboShareAPI mWeiboShareAPI,
			boolean hasText, boolean hasImage, boolean hasWebpage,
			boolean hasMusic, boolean hasVideo, boolean hasVoice, ShareModle shareModle){
		// False when the client is missing or too old for the SDK API, which leads to the toast
		// branch.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			// Multi-message sharing needs Weibo client API level 10351 or newer
			if (supportApi >= 10351) {
				sendMultiMessage(context, mWeiboShareAPI, hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice, shareModle);
			} else {
				// The single-message path takes no voice flag, so hasVoice is dropped for older
				// clients.
				sendSingleMessage(context, mWeiboShareAPI, hasText, hasImage, hasWebpage, hasMusic, hasVideo,shareModle);
			}
		} else {
			Toast.makeText(context, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}
	}




	/**
	 * Text and image fill their own slots, but webpage, music, video and voice all write
	 * mediaObject. When several are true, the last one in this order wins: hasWebpage and hasVideo
	 * both true sends only the video object. With no flags set, an empty message is still sent.
	 */
	public static void sendMultiMessage(Context context, IWeiboShareAPI mWeiboShareAPI,
			boolean hasText, boolean hasImage, boolean hasWebpage,
			boolean hasMusic, boolean hasVideo, boolean hasVoice,ShareModle shareModle) {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (hasText) {
			weiboMessage.textObject = getTextObj(shareModle);
		}

		if (hasImage) {
			weiboMessage.imageObject = getImageObj(shareModle);
		}

		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj(shareModle);
		}
		if (hasMusic) {
			weiboMessage.mediaObject = getMusicObj(shareModle);
		}
		if (hasVideo) {
			weiboMessage.mediaObject = getVideoObj(shareModle);
		}
		if (hasVoice) {
			weiboMessage.mediaObject = getVoiceObj(shareModle);
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The request id is the current time in milliseconds as a decimal string.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);
	}



	/**
	 * A WeiboMessage holds a single mediaObject, so each true flag overwrites the one before. With
	 * hasText and hasImage both true, only the image is sent; the last true flag among text,
	 * image, webpage, music and video decides.
	 */
	public static void sendSingleMessage(Context context, IWeiboShareAPI mWeiboShareAPI,
			boolean hasText, boolean hasImage, boolean hasWebpage,
			boolean hasMusic, boolean hasVideo,ShareModle shareModle) {

		WeiboMessage weiboMessage = new WeiboMessage();
		if (hasText) {
			weiboMessage.mediaObject = getTextObj(shareModle);
		}
		if (hasImage) {
			weiboMessage.mediaObject = getImageObj(shareModle);
		}
		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj(shareModle);
		}
		if (hasMusic) {
			weiboMessage.mediaObject = getMusicObj(shareModle);
		}
		if (hasVideo) {
			weiboMessage.mediaObject = getVideoObj(shareModle);
		}

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		mWeiboShareAPI.sendRequest( request);
	}

	/**
	 * Weibo text shares use the model's title, not its description.
	 */
	private static TextObject getTextObj(ShareModle shareModle) {
		TextObject textObject = new TextObject();
		textObject.text = shareModle.title;
		return textObject;
	}

	private static ImageObject getImageObj(ShareModle shareModle) {
		ImageObject imageObject = new ImageObject();

		imageObject.setImageObject(shareModle.thumbImage);
		return imageObject;
	}

	/**
	 * Each call gets a fresh GUID as identify. Title, description, thumbnail and actionUrl come
	 * from the model, and defaultText is a fixed string.
	 */
	private static WebpageObject getWebpageObj(ShareModle shareModle) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareModle.title;
		mediaObject.description = shareModle.description;

		mediaObject.setThumbImage(shareModle.thumbImage);
		mediaObject.actionUrl = shareModle.actionUrl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * Like the webpage object, plus dataUrl, dataHdUrl and duration from the model.
	 */
	private static MusicObject getMusicObj(ShareModle shareModle) {
		MusicObject musicObject = new MusicObject();
		musicObject.identify = Utility.generateGUID();
		musicObject.title = shareModle.title;
		musicObject.description = shareModle.description;

		musicObject.setThumbImage(shareModle.thumbImage);
		musicObject.actionUrl = shareModle.actionUrl;
		musicObject.dataUrl = shareModle.dataUrl;
		musicObject.dataHdUrl  = shareModle.dataHdUrl;
		musicObject.duration = shareModle.duration;
		musicObject.defaultText = "Music 默认文案";
		
		return musicObject;
	}

	/**
	 * Same fields as the music object, with its own fixed defaultText.
	 */
	private static VideoObject getVideoObj(ShareModle shareModle) {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = shareModle.title;
		videoObject.description = shareModle.description;

		videoObject.setThumbImage(shareModle.thumbImage);
		videoObject.actionUrl = shareModle.actionUrl;
		
		videoObject.dataUrl = shareModle.dataUrl;
		videoObject.dataHdUrl  = shareModle.dataHdUrl;
		videoObject.duration = shareModle.duration;
		videoObject.defaultText = "Vedio 默认文案";
		return videoObject;
	}

	/**
	 * Voice object filled with the same fields as the video object; only its type and defaultText
	 * differ.
	 */
	private static VoiceObject getVoiceObj(ShareModle shareModle) {
		VoiceObject videoObject = new VoiceObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = shareModle.title;
		videoObject.description = shareModle.description;

		videoObject.setThumbImage(shareModle.thumbImage);
		videoObject.actionUrl = shareModle.actionUrl;
		
		videoObject.dataUrl = shareModle.dataUrl;
		videoObject.dataHdUrl  = shareModle.dataHdUrl;
		videoObject.duration = shareModle.duration;
		videoObject.defaultText = "Voice 默认文案";
		return videoObject;
	}

}
