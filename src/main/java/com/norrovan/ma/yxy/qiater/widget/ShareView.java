/*
 * Shows a three-column share grid for Sina Weibo, through the Umeng social service, and two
 * WXShareUtils targets, then sends the tapped position to the matching call. Only the constructor
 * taking a context alone and the one taking a ShareModle run initData. With either AttributeSet
 * constructor the grid has no items and the controller stays null. A tap does nothing until
 * mShareObject is set, and each handled tap ends by notifying the listener's onShareComplete.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.ShareViewItemAdapter;
import com.norrovan.ma.yxy.qiater.models.ShareViewItem;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.share.WXShareUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends RelativeLayout implements IWeiboHandler.Response {
    private GridView shareGrid;
    
    private OnShareSelectListener shareListener;
    
    private ShareViewItemAdapter svia;
    
    private List<ShareViewItem> shares = new ArrayList<ShareViewItem>();
    private ShareModle mShareObject;
    private UMSocialService controller;
    private Context context;

    public ShareView(Context context) {
        super(context);
        this.context = context;
        initData();
        initViews(context);
    }

    /**
     * Skips initData and never sets mShareObject or context, so this inflated view has no share
     * items and clicks return early.
     */
    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * mShareObject is assigned after initViews; this works because the click listener reads the
     * field only when an item is tapped.
     */
    public ShareView(Context context, ShareModle shareObject) {
        super(context);
        this.context = context;
        initData();
        initViews(context);
        mShareObject = shareObject;
    }

    public void setShareListener(OnShareSelectListener l) {
        this.shareListener = l;
    }

    /**
     * 获取分享列表中的ICON和Name
     */
    private void initData() {
        // List order fixes the positions: 0 is Weibo, 1 and 2 are the WXShareUtils targets,
        // matching the switch in initViews.
        ShareViewItem temp = new ShareViewItem();
        temp.icons = R.drawable.share_xinlang_microblog;
        temp.name = "新浪微博";
        shares.add(temp);

        temp = new ShareViewItem();
        temp.icons = R.drawable.share_weixin;
        temp.name = "微信好友";
        shares.add(temp);

        temp = new ShareViewItem();
        temp.icons = R.drawable.share_wx_friend;
        temp.name = "朋友圈";
        shares.add(temp);
        
        controller = UMServiceFactory.getUMSocialService("分享", RequestType.SOCIAL);

    }

    private void initViews(final Context context) {
        // resumeTimers acts on all WebViews in the process, so a throwaway WebView is created only
        // to make that call; failures are ignored.
        try {
            WebView mWebView = new WebView(context);
            mWebView.resumeTimers();
            mWebView.destroy();
        } catch (Exception err) {
            // do nothing
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.share_grid_list, this);
        shareGrid = (GridView) v.findViewById(R.id.gridview);
        // Three columns with two-pixel spacing lay the three items out in one row.
        shareGrid.setNumColumns(3);
        shareGrid.setGravity(Gravity.CENTER);
        shareGrid.setVerticalSpacing(2);
        shareGrid.setHorizontalSpacing(2);
        shareGrid.setClipChildren(true);
        shareGrid.setSelector(new ColorDrawable(0));
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Guards taps made before a share object exists, such as on a view built from XML.
                if (mShareObject == null) {
                    return;
                }

                switch (position) {

                    case 0:
                        // 140 - 10 leaves a 130-character budget; with a 25-character actionUrl
                        // the description limit is 105, then a newline and the URL follow. An
                        // empty description leaves the controller's previous content in place.
                        if (TextUtils.isEmpty(mShareObject.actionUrl)) {
                            if (!TextUtils.isEmpty(mShareObject.description))
                                controller.setShareContent(Utils.getSubString(mShareObject.description, 140 - 10));
                        } else {
                            if (!TextUtils.isEmpty(mShareObject.description))
                                controller.setShareContent(Utils.getSubString(mShareObject.description, 140 - 10 - mShareObject.actionUrl.length()) + "\n" + mShareObject.actionUrl);
                        }

                        //set share image
                        controller.setShareImage(new UMImage(context, mShareObject.dataUrl));

                        controller.directShare(context, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
                            @Override
                            public void onStart() {
                                UilsBase.showMsg(context, "分享开始");
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                            }
                        });
                       
                        break;
                    case 1:
                        // false and true select the two WXShareUtils targets, matching positions 1
                        // and 2.
                        WXShareUtils.shareMessage(context, mShareObject, false);
                        break;
                    case 2:
                        WXShareUtils.shareMessage(context, mShareObject, true);
                        break;
                }
                // Runs after the share call for every tap that passed the null check, including
                // positions outside 0 to 2.
                if(shareListener != null)
                	shareListener.onShareComplete();
            }

        });

        svia = new ShareViewItemAdapter(context, shares);
        shareGrid.setAdapter(svia);

    }

    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    /**
     * Only onShareComplete is called in this class; onShareStart is declared for implementers.
     */
    public interface OnShareSelectListener {

        void onShareStart();

        void onShareComplete();

    }
}
