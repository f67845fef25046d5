/*
 * Builds a share panel whose grid holds five targets: two WXShareUtils targets, Sina Weibo through
 * the Umeng social service, QQ and Qzone. A tapped position goes to the matching share call.
 * initData fills the shares list, the install flags and the Umeng controller before initViews
 * binds that list to the grid, so the list order must match the case numbers in the click handler.
 * QQ and Qzone need an image, so when the share object has no dataUrl a bitmap is written as a
 * JPEG under SHARE_BMP_DIR. The bitmap held in the bitmap field is recycled when the view is
 * detached from its window.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewMainActivity;
import com.norrovan.ma.yxy.qiater.adapter.ShareViewItemAdapter;
import com.norrovan.ma.yxy.qiater.models.ShareViewItem;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.share.WXShareUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.otto.BusProvider;
import com.norrovan.ma.yxy.qiater.utils.otto.QQShareEvent;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.squareup.otto.Produce;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareGridView extends RelativeLayout implements IWeiboHandler.Response {
	private MttGridView shareGrid;
	
	private OnShareSelectListener shareListener;
	
	private boolean isWeixinExist;
	
	private ShareViewItemAdapter svia;
	
	/**
	 * Grid positions index this list: 0 and 1 are the WXShareUtils targets, 2 is Weibo, 3 is QQ
	 * and 4 is Qzone, matching the switch in initViews.
	 */
	private List<ShareViewItem> shares = new ArrayList<ShareViewItem>();
	private ShareModle mShareObject;
	private Activity activity;
	private UMSocialService controller;
	/**
	 * Holds the last bitmap this view saved for a QQ share, either the share object's thumbnail or
	 * the decoded launcher drawable; onDetachedFromWindow recycles it.
	 */
	private Bitmap bitmap;
	/**
	 * Set by initData from the com.tencent.mobileqq install check; cases 3 and 4 show a toast
	 * instead of sharing when it is false.
	 */
	private boolean isQQExist;
	/**
	 * Callbacks passed to shareToQQ only log the outcome; any exception from Utils.print is
	 * swallowed so a callback never throws.
	 */
	IUiListener qqShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	        try {
	        	Utils.print("qqShareListener: onCancel");
			} catch (Exception e) {
			}
	    }
	    @Override
	    public void onComplete(Object response) {
	        try {
	        	Utils.print("qqShareListener: onComplete");
			} catch (Exception e) {
			}
	    }
	    @Override
	    public void onError(UiError e) {
	        try {
	        	Utils.print("qqShareListener: onError");
			} catch (Exception e2) {
			}
	    }
	};
	/**
	 * Same logging-only callbacks, passed to shareToQzone for position 4.
	 */
	IUiListener qzoneShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	        try {
	        	Utils.print("qzoneShareListener: onCancel");
			} catch (Exception e) {
			}
	    }
	    @Override
	    public void onComplete(Object response) {
	        try {
	        	Utils.print("qzoneShareListener: onComplete");
			} catch (Exception e) {
			}
	    }
	    @Override
	    public void onError(UiError e) {
	        try {
	        	Utils.print("qzoneShareListener: onError");
			} catch (Exception e2) {
			}
	    }
	};
	/**
	 * Built once per instance from the external storage root at construction time; storeBitmapInSD
	 * creates it on demand.
	 */
	private final String SHARE_BMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "CHANJETER" + File.separator
			+ "PIC";
 
	/**
	 * activity must be assigned before initData, because the install checks in initData pass it to
	 * Utils.isApkExist.
	 */
	public ShareGridView(Activity activity, ShareModle shareObject) {
		super(activity);
		this.activity = activity;
		mShareObject = shareObject;
		// initData runs first because initViews hands the filled shares list to the adapter.
		initData();
		initViews(activity);
	}
 
	public void setShareListener(OnShareSelectListener l) {
		this.shareListener = l;
	}
 
	/**
	 * 获取分享列表中的ICON和Name
	 */
	private void initData() {
		ShareViewItem temp1 = new ShareViewItem();
		ShareViewItem temp2 = new ShareViewItem();
		temp1.name = "微信好友";
		temp2.name = "朋友圈";
		// When the package is missing, both items get gray icons, but they stay in the list so
		// positions do not shift.
		if (Utils.isApkExist(activity, "com.tencent.mm")) {
			isWeixinExist = true;
			temp1.icons = R.drawable.share_weixin;
			temp2.icons = R.drawable.share_wx_friend;
		} else {
			isWeixinExist = false;
			temp1.icons = R.drawable.share_weixin_gray;
			temp2.icons = R.drawable.share_wx_friend_gray;
		}
		shares.add(temp1);
		shares.add(temp2);
 
		ShareViewItem temp = new ShareViewItem();
		temp.icons = R.drawable.share_xinlang_microblog;
		temp.name = "新浪微博";
		shares.add(temp);
		
		temp1 = new ShareViewItem();
		temp2 = new ShareViewItem();
		temp1.name = "QQ好友";
		temp2.name = "QQ空间";
		if (Utils.isApkExist(activity, "com.tencent.mobileqq")) {
			isQQExist = true;
			temp1.icons = R.drawable.share_qq;
			temp2.icons = R.drawable.share_qzone;
		} else {
			isQQExist = false;
			temp1.icons = R.drawable.share_qq_gray;
			temp2.icons = R.drawable.share_qzone_gray;
		}
		shares.add(temp1);
		shares.add(temp2);
		
         // The same controller is reused for every Weibo share, so content and image set in case 2
         // replace those from the previous tap.
         controller = UMServiceFactory.getUMSocialService("分享", RequestType.SOCIAL);
	}
 
	private void initViews(final Activity activity) {
		try {
			// resumeTimers acts on all WebViews in the process, so a throwaway WebView is created
			// only to make that call and is destroyed at once; any failure is ignored.
			WebView mWebView = new WebView(activity);
			mWebView.resumeTimers();
			mWebView.destroy();
		} catch (Exception err) {
			// do nothing
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Passing this as the root attaches the inflated layout to this RelativeLayout, so v is
		// the view itself.
		View v = inflater.inflate(R.layout.share_grid_view, this);
		shareGrid = (MttGridView) v.findViewById(R.id.gridview);
		shareGrid.setClipChildren(true);
		// A fully transparent selector stops the grid from drawing a highlight on pressed items.
		shareGrid.setSelector(new ColorDrawable(0));
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Fires on every tap, before the share call for that position runs, and even if QQ
				// turns out not to be installed.
				if (shareListener != null) {
					shareListener.onShareComplete();
				}
				switch (position) {
				case 0:
					WXShareUtils.shareMessage(activity, mShareObject, false);
					break;
				case 1:
					WXShareUtils.shareMessage(activity, mShareObject, true);
					break;
				case 2:
					// Text is limited to leave room for the URL; for a 30-character actionUrl,
					// getSubString is asked for 100 characters of description, then a newline and
					// the URL are appended. With an empty description no content is set, and the
					// previous text stays on the controller.
					if (TextUtils.isEmpty(mShareObject.actionUrl)) {
						if (!TextUtils.isEmpty(mShareObject.description))
							controller.setShareContent(Utils.getSubString(mShareObject.description, 130));
					} else {
						if (!TextUtils.isEmpty(mShareObject.description))
							controller.setShareContent(Utils.getSubString(mShareObject.description, 130 - mShareObject.actionUrl.length()) + "\n" + mShareObject.actionUrl);
					}
					
					//set share image
					controller.setShareImage(new UMImage(activity, mShareObject.dataUrl));
					        
					// onStart shows a start message; onComplete ignores the platform and result
					// code.
					controller.directShare(activity, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
					            @Override
					            public void onStart() {
					                UilsBase.showMsg(activity, "分享开始");
					            }
					   
					            @Override
					            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					            }
					        });
					break;
				case 3:
					if(isQQExist) {
						Bundle tempBundle = new Bundle();
						tempBundle.putString("targetUrl", mShareObject.actionUrl);
						tempBundle.putString("title", mShareObject.title);	
						// Image precedence is dataUrl, then the thumbnail saved to storage, then
						// the launcher drawable saved to storage.
						String tempImg2 = "";
						if (!TextUtils.isEmpty(mShareObject.dataUrl)) {
							tempImg2 = mShareObject.dataUrl;
						} else {
							if (mShareObject.thumbImage != null) {
								// Keeping the thumbnail in the field means onDetachedFromWindow
								// recycles the share object's own bitmap too.
								bitmap = mShareObject.thumbImage;
								tempImg2 = storeBitmapInSD(bitmap);
							} else {
								tempImg2 = storeKJJYLauncherInSD();
							}
						}
						
						tempBundle.putString("imageUrl", tempImg2);				
						tempBundle.putString("summary", mShareObject.description);
						tempBundle.putString("appName", "");
						tempBundle.putInt("req_type", 1);
						int mExtarFlag = 0x00;
						tempBundle.putInt("cflag", mExtarFlag);
						// activity here is the final parameter of initViews; when it is null the
						// bundle is posted on the Otto bus as a type-1 event instead.
						if(activity != null)
							NewMainActivity.mTencent.shareToQQ(activity, tempBundle, qqShareListener);
						else {
							try {
								BusProvider.getInstance().post(produceQQShareEvent(tempBundle, 1));
							} catch (Exception e) {
							}
						}
					}else{
						Utils.showToast(activity, "没有安装QQ，暂不能分享");
					}
					break;
				case 4:
					if(isQQExist) {
						Bundle tempBundle = new Bundle();
						tempBundle.putString("targetUrl", mShareObject.actionUrl);
						tempBundle.putString("title", mShareObject.title);
						// Unlike QQ, the Qzone bundle takes imageUrl as a list, here with one
						// entry.
						ArrayList<String> imageUrls = new ArrayList<String>();				
						
						String tempImg2 = "";
						if (!TextUtils.isEmpty(mShareObject.dataUrl)) {
							tempImg2 = mShareObject.dataUrl;
						} else {
							if (mShareObject.thumbImage != null) {
								// This bitmap is not stored in the field, so it is not recycled on
								// detach.
								tempImg2 = storeBitmapInSD(mShareObject.thumbImage);
							} else {
								// The fallback here is Constants.kjjy_web_icon rather than the
								// saved launcher drawable used for QQ.
								tempImg2 = Constants.kjjy_web_icon;
							}
						}
						
						imageUrls.add(tempImg2);				
						tempBundle.putStringArrayList("imageUrl", imageUrls);
						tempBundle.putString("summary", mShareObject.description);
						tempBundle.putInt("req_type", 1);
						if(activity != null)
							NewMainActivity.mTencent.shareToQzone(activity, tempBundle, qzoneShareListener);
						else {
							try {
								// Type 2 marks a Qzone share for whoever receives the event.
								BusProvider.getInstance().post(produceQQShareEvent(tempBundle, 2));
							} catch (Exception e) {
							}
						}
					}else{
						Utils.showToast(activity, "没有安装QQ，暂不能分享");
					}
					break;
				}
 
			}
 
		});
 
		// The adapter is built after the click listener is set, from the list initData filled.
		svia = new ShareViewItemAdapter(activity, shares);
		shareGrid.setAdapter(svia);
 
	}
	/**
	 * Required by IWeiboHandler.Response; responses are ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResponse) {
       
	}
	
	/**
	 * Of its four methods, only onShareComplete is called in this class.
	 */
	public interface OnShareSelectListener {
 
		public void onShareStart();
 
		public void onShareComplete();
		
		public void onShareError();
		public void onShareCancel();
 
	}
	/**
	 * Decodes the launcher drawable into the bitmap field, so it is recycled on detach like a
	 * stored thumbnail.
	 */
	private String storeKJJYLauncherInSD() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kjjy_launcher);
		return storeBitmapInSD(bitmap);
	}
	/**
	 * Saves the bitmap as a JPEG under SHARE_BMP_DIR and returns its path.
	 * @param bitmap
	 */
	private String storeBitmapInSD(Bitmap bitmap) {
		// mkdirs creates any missing parent folders along with the last folder.
		File dirFolder = new File(SHARE_BMP_DIR);
		if (!dirFolder.exists()) {
			dirFolder.mkdirs();
		}
		// The file name comes from bitmap.toString(); if a file with that name exists it is
		// returned without being rewritten.
		File imgFile = new File(dirFolder, bitmap.toString() + ".jpg");
		if (imgFile.exists()) {
			return imgFile.getAbsolutePath().toString();
		}
		try {
			imgFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imgFile);
			// Compresses at JPEG quality 50 straight into the file stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			// On an I/O failure the stack trace is printed and the path is still returned, even if
			// the file was not fully written.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imgFile.getAbsolutePath().toString();
	}
	
	/**
	 * Wraps the bundle and target type into the event that the click handler posts on the bus.
	 */
	@Produce
	public QQShareEvent produceQQShareEvent(Bundle bundle, int qq) {
		return new QQShareEvent(bundle, qq);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			Utils.print("ShareGridView - onDetachedFromWindow");
		} catch (Exception e) {
		}
		try {
			if (bitmap != null) {
				// Recycling here means the bitmap must not be used after detach.
				bitmap.recycle();
			}
		} catch (Exception e2) {
		}
	}
	
	
}
