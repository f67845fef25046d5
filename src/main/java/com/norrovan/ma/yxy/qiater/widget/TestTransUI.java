/*
 * A compound view that shows up to three latest replies of a post as avatars, a reply text line
 * that rotates between them and an indicator that slides under the current avatar, plus favorite,
 * reply-count and share controls. setData reads the DynamicDto from the view's tag, fills the
 * parallel lists spanns and images, shows the matching avatar slots, and sends MSG_ZERO to
 * mHandler. The handler then steps through the replies every TRANS_DELAY_TIME ms, swapping the
 * text and animating indicatior between the x positions in points, which getLocation(boolean)
 * measures on each layout. Favorite toggles post through NoticeModelCenter with this view as the
 * ResponseListener, and the success callback flips dynamicDto.favored and the icon. Window attach,
 * visibility and focus callbacks gate the animation and stop the rotation.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.android.lib.face.ExpressionUtil;
import com.norrovan.android.lib.face.FaceUtils;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.NoticeModelCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.component.ComponentButton;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.interfaces.OnDataChangeListener;
import com.norrovan.ma.yxy.qiater.models.Attach;
import com.norrovan.ma.yxy.qiater.models.DataDto;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.models.Reply;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.sharepic.PublishedActivity;
import com.norrovan.ma.yxy.qiater.utils.AnimateFirstDisplayListener;
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class TestTransUI extends RelativeLayout implements ShareView.OnShareSelectListener,ResponseListener<ResultDto>{
	/**
	 * Message codes for mHandler; each code selects which reply slot the rotation shows next.
	 */
	private static final int MSG_ZERO = 0;
	private static final int MSG_ONE = 1;
	private static final int MSG_TWO = 2;
	private Context context;
	/**
	 * Indicator x position for each reply slot, with index i matching reply i; an entry stays 0
	 * until measured, and SetImageSlide treats points[0] == 0 as not measured yet.
	 */
	private int [] points=new int[3];
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	
	private LinearLayout imgs;
	
	private ImageView indicatior;
	
	private ComponentButton mLikeCount;
	private TextView mReplyCount;
	private EmojiconTextView mTextView;
	private TextView mShare;
	private ImageLoader imageLoader;
	/**
	 * Avatar URLs kept parallel to spanns, so index i holds the avatar and the text of the same
	 * reply; setData puts at most three entries in each.
	 */
	private ArrayList<String> images=new ArrayList<String>();
	private ArrayList<SpannableString> spanns=new ArrayList<SpannableString>();
	/**
	 * Cleared when the window loses focus or is hidden; while false, mHandler ignores messages and
	 * sends no follow-up.
	 */
	boolean isVisible = true;
	/**
	 * Milliseconds between rotation steps.
	 */
	private final int TRANS_DELAY_TIME = 3000;
	/**
	 * Current x of the indicator, used as the start of the next slide so each animation begins
	 * where the last one ended.
	 */
	private int mStartX;
    private RelativeLayout reply_contain;
    private RelativeLayout rlt_all;
	 /**
     * dialog for share.
     */
    private MaterialDialog mShareDialog;
    private PopupWindow mShareWindow;
    private Activity activity;
    private MyProgressDialog progressDialog;
	public TestTransUI(Context context) {
		super(context);
	}

	public TestTransUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read before initViews; getLocation(View) subtracts it from each measured screen x.
		offset = (int) context.getResources().getDimension(R.dimen.latest_reply_icon_offset);
		this.context=context;
		initViews(context);
	}
	
	public TestTransUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Needed for sharing, because the share click does nothing while activity is null.
	 */
	public void setActivity(Activity activity) { 
		this.activity = activity;
	}
    
	/**
	 * Inflates R.layout.images into this view and binds the children. Each avatar click slides the
	 * indicator from mStartX to that slot's stored point, then records the point as the new start.
	 */
	private void initViews(final Context context){
		LayoutInflater.from(getContext()).inflate(R.layout.images, this);
		rlt_all=(RelativeLayout)findViewById(R.id.rlt_all);
		imgs=(LinearLayout)findViewById(R.id.images);
		img1=(ImageView)findViewById(R.id.img1);
		img2=(ImageView)findViewById(R.id.img2);
		img3=(ImageView)findViewById(R.id.img3);
		indicatior=(ImageView)findViewById(R.id.indicatior);
		
		reply_contain = (RelativeLayout) findViewById(R.id.reply_contain);
		mTextView = (EmojiconTextView) findViewById(R.id.tv_reply_text);
		mLikeCount = (ComponentButton) findViewById(R.id.likecount);
        mShare = (TextView) findViewById(R.id.share);
		mReplyCount = (TextView) findViewById(R.id.replycount);
		
		img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetImageSlide(indicatior, mStartX, points[0], 0,0); 
				mStartX=points[0];
			} 
		});
		img2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetImageSlide(indicatior, mStartX, points[1], 0,0); 
				mStartX=points[1];
			}
		});
		img3.setOnClickListener(new OnClickListener() {
	
			@Override
			public void onClick(View v) {
				SetImageSlide(indicatior, mStartX, points[2], 0,0);
				mStartX=points[2];
			}
		});
		// Favorite button: if LoginModel finds login needed (checked against auth.property in the
		// app files dir), the login screen opens. Otherwise the button plays a scale animation and
		// requestFav sends the toggle.
		mLikeCount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				if (LoginModel
                        .needLogin(context.getFilesDir() + "/auth.property")) {

                    if (context != null) {
                        Utils.goToLogin(context, true);
                    }
                }
                else {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wave_scale));
                    requestFav();
                }
			}
		});
		// With zero replies, a logged-in user goes to PublishedActivity in reply mode for this
		// message id. With one or more replies, DetailActivity opens with the app id and the whole
		// dto. replies_count must parse as an integer.
		mReplyCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if (dynamicDto != null) {
                    int dyCount = Integer.valueOf(dynamicDto.replies_count);
                    if (dyCount == 0) {
                        if (LoginModel.needLogin(context.getFilesDir()
                                + "/auth.property")) {

                            if (context != null) {
                                Utils.goToLogin(context, true);
                            }
                        }
                        else {
                            Intent intent = new Intent();
                            intent.setClass(context, PublishedActivity.class);
                            intent.putExtra("REPLY", "reply");
                            if (dynamicDto != null) {
                                intent.putExtra("REPLY_MESSAGEID", dynamicDto.id);
                            }
                            context.startActivity(intent);
                        }

                    }
                    else {
                        Intent intent = new Intent();
                        intent.setClass(context, DetailActivity.class);
                        intent.putExtra("appId", dynamicDto.app_id);
                        intent.putExtra("message", dynamicDto); 
                        context.startActivity(intent);
                    }
                }
			}
		});
		// Sharing needs the Activity from setActivity, because the dialog is built on it.
		mShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(activity!=null){
					showShareDialog(activity);
				}
			}
		});
	}

    int offset;
    /**
     * Builds a full-width, wrap-height focusable popup and keeps it in mShareWindow. A background
     * drawable is set so the window reacts to outside touches.
     */
    private PopupWindow makePopupWindow(Context cx) {
        mShareWindow = new PopupWindow(cx);
        mShareWindow.setAnimationStyle(R.style.AnimationFade);
        mShareWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mShareWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mShareWindow.setBackgroundDrawable(new BitmapDrawable());
        mShareWindow.setOutsideTouchable(true);
        mShareWindow.setFocusable(true);
        return mShareWindow;
    }


   

    /**
     * show the share dialog.
     */
    private void showShareDialog(final Activity activity) {
        // Builds the share model from dynamicDto. Posts with app_id 14 use img and hid; all other
        // posts use the first attachment's thumbnail, if any, and id. Any exception, such as a
        // null dto or attachs list, is swallowed, so no dialog appears.
        try {
			ShareModle sm = new ShareModle();
			sm.title = ShareModle.getShareTitle(dynamicDto);
			sm.description = ShareModle.getShareModleDes(dynamicDto);
	
			if (dynamicDto.app_id == 14) {
			    sm.dataUrl = dynamicDto.img;
			    sm.setActionDataUrl(context.getResources().getString(R.string.share_url), dynamicDto.hid, dynamicDto.app_id,
			        getResources().getString(R.string.app_flag));
			}
			else {
			    List<Attach> attachs = dynamicDto.attachs;
			    if (attachs.size() > 0) {
			        sm.dataUrl = attachs.get(0).thumb_path;
			    }
			    sm.setActionDataUrl(context.getResources().getString(R.string.share_url), dynamicDto.id, dynamicDto.app_id,
			            getResources().getString(R.string.app_flag));
			}
	
			// The grid's own listener callbacks are empty; dismissal on completion goes through
			// this view's onShareComplete.
			ShareGridView sgv = new ShareGridView(activity, sm);
			sgv.setShareListener(new ShareGridView.OnShareSelectListener() {
	
			    @Override
			    public void onShareStart() {
	
			    }
	
			    @Override
			    public void onShareComplete() {
			    }
	
			    @Override
			    public void onShareError() {
	
			    }
	
			    @Override
			    public void onShareCancel() {
	
			    }
			});
	
			// The grid is placed as the dialog's custom view without a scroll wrapper, with only a
			// cancel button.
			mShareDialog = new MaterialDialog.Builder(activity)
			    .title("分享")
			    .negativeText("取消")
			    .customView(sgv, false)
			    .build();
			mShareDialog.show();
		} catch (Exception e) {
		}
    }

    @Override
    public void onShareStart() {

    }

    @Override
    public void onShareComplete() {
        // Dismisses only a dialog that exists and is still showing, so a repeated or late callback
        // is harmless.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }

    }

    /**
     * fav/unfav the dynamic message.
     * 
     */
    protected void requestFav() {
        // Chooses the endpoint from the current state. For example, favored == 1 posts to the
        // unfavorite API as task 6002, and any other value posts to the favorite API as task 6001.
        // The local state changes only when the reply reaches onResponseSuccess.
        RequestParams requestParams = new RequestParams();
        requestParams.put("refid", dynamicDto.id);
        Utils.getRequestParams(requestParams);
        int favored = dynamicDto.favored;
        String URL = "";
        if (favored == 1) {
            URL = API.postDynamicUnFavorite;
        }
        else {
            URL = API.postDynamicFavorite;
        }
        NoticeModelCenter nmc = new NoticeModelCenter();
        nmc.postRequest(URL, requestParams, favored == 1 ? 6002 : 6001, this);

    }

	/**
	 * Set from the view's tag in setData; the click handlers, the share dialog and the request
	 * methods read it.
	 */
	private DynamicDto dynamicDto;
	private OnDataChangeListener onChangeListener;
	/**
	 * Like/Unlike the dynamic message.
	 */
	protected void requestLike() {
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("message_id", dynamicDto.id);
            Utils.getRequestParams(requestParams);
            String URL = "";
            if (dynamicDto.liked == 1) {
                URL = API.unlikeMessage;
            }
            else {
                URL = API.likeMessage;
            }
    
            TwitterRestClient.post(URL, requestParams, new MyResponseHandler() {
    
                @Override
                public void onStart() {
                    super.onStart();
                }
    
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    DataDto dataDto = DataDto.get(DataDto.class, content);
                    if (dataDto.success) {
    
                        int liked = dynamicDto.liked;
                        if (liked > 0) {
                            mLikeCount.updateView(R.drawable.collect_icon_unselect, "#A1A1A1",
                                    dataDto.data.liked_count + "");
                            dynamicDto.liked = 0;
                        }
                        else {
                            mLikeCount.updateView(R.drawable.collect_icon, "#dd4b39", dataDto.data.liked_count + "");
                            dynamicDto.liked = 1;
                        }
                        dynamicDto.liked_count = dataDto.data.liked_count;
                    }
                }
    
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
    
    
    
                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
        }
	}

	
	/**回复显示头像左滑动画效果
	 */
	public void SetImageSlide(View v, int startX, int toX, int startY,int toY){
		// Until the first slot has been measured, this measures the slots (which also places the
		// indicator) instead of animating. It animates only when the view is attached, the window
		// is visible, this view and its parent are visible, and v's window has focus.
		if(points[0]==0){
			getLocation(false);
		}else{		
			if (mAttatchedToWindow && mWindowVisible && isVisible() && v.hasWindowFocus()) {
				TranslateAnimation anim=new TranslateAnimation(startX, toX, startY, toY);
				anim.setDuration(100);
				// Fill-after keeps the indicator at toX after the 100 ms animation, instead of
				// snapping back to its layout position.
				anim.setFillAfter(true);
				if(v.getVisibility()==View.VISIBLE)
				v.startAnimation(anim);
			}
		}
	}
	/**获取控件位置
	 */
	private int getLocation(View v){
		// Indicator x centered under v: screen x minus offset minus two thirds of the indicator
		// width plus half of v's width. For example, location 400, offset 20, indicator width 30
		// and view width 60 give 400 - 20 - 20 + 30 = 390.
		int[] location=new int[2];
		v.getLocationOnScreen(location);
		int x=(location[0] - offset)-indicatior.getWidth()*2/3 + v.getWidth()/2;
		// A result of 0 is replaced by a fixed 290, so a measured slot never looks unmeasured to
		// SetImageSlide.
		if(x==0){
			x=290;
		}
		return x;
	}
	/**获取头像位置
	 */
	private void getLocation(boolean isFirst) {
		if(images!=null&&images.size()>0){
			indicatior.setVisibility(View.VISIBLE);
			int j=images.size();
			for (int i = 0; i < imgs.getChildCount(); i++) {
				if(imgs.getChildAt(i)!=null){
					imgs.getChildAt(i).setVisibility(View.GONE);
				}
			}
			for(int i=0;i<j;i++){
				if(imgs.getChildAt(2-i)!=null){
					points[i]=getLocation(imgs.getChildAt(2-i));
					imgs.getChildAt(2-i).setVisibility(View.VISIBLE);
				}
			}
			if(j==1){
				mStartX=points[0];
			}else if(j==2){
				mStartX=points[1];
			}else if(j==3){
				mStartX=points[2];
			}
			SetImageSlide(indicatior, mStartX, mStartX,0,0);			
		}else{
			indicatior.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Uses the same slot mapping as getLocation(boolean), reply i in child 2 - i, but loads each
	 * avatar URL through imageLoader. setData must have set imageLoader first. The final call
	 * places the indicator at the current mStartX.
	 */
	private void setImageViewVisable(){
		if(images!=null&&images.size()>0){
			indicatior.setVisibility(View.VISIBLE);
			int j=images.size();
			for (int i = 0; i < imgs.getChildCount(); i++) {
				if(imgs.getChildAt(i)!=null){
					imgs.getChildAt(i).setVisibility(View.GONE);
				}
			}
			for(int i=0;i<j;i++){
				if(imgs.getChildAt(2-i)!=null){
					imgs.getChildAt(2-i).setVisibility(View.VISIBLE);
					imageLoader.displayImage(images.get(i), (ImageView) imgs.getChildAt(2-i),
							Utils.default_person_icon_options, new AnimateFirstDisplayListener());
				}
			}
			SetImageSlide(indicatior, mStartX, mStartX,0,0);			
		}else{
			indicatior.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set by the attach and detach callbacks; SetImageSlide animates only while it is true.
	 */
	private boolean mAttatchedToWindow;
	/**
	 * Mirrors whether the host window is VISIBLE; this is a second gate for SetImageSlide.
	 */
	private boolean mWindowVisible;
	/**
	 * Tracks whether the host window has focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Also restores isVisible after a hide, but it does not restart a rotation that has
		// already stopped.
		isVisible = hasFocus;
	}

	/**
	 * Stops the reply rotation while the host window is hidden.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mWindowVisible = (visibility == View.VISIBLE);
		// Drops all pending rotation steps. Becoming visible again posts nothing, so rotation
		// resumes only when setData sends MSG_ZERO again.
		if (visibility != View.VISIBLE) {
			isVisible = false;
			if (mHandler != null) {
				mHandler.removeMessages(MSG_ZERO);
				mHandler.removeMessages(MSG_ONE);
				mHandler.removeMessages(MSG_TWO);
			}
		} else if (visibility == View.VISIBLE) {
			isVisible = true;
			if (images.size() > 1 && mHandler != null) {
			}
		}
	}

	/**
	 * Created on the thread that constructs the view. Each step sets the text and the indicator,
	 * then schedules the next step after TRANS_DELAY_TIME. With two replies, MSG_ZERO shows slot 1
	 * and MSG_ONE shows slot 0, alternating. With three replies, the order is MSG_ZERO, MSG_ONE,
	 * MSG_TWO and back to MSG_ZERO. A message that arrives without visibility and focus schedules
	 * nothing, which ends the loop.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (isVisible && TestTransUI.this.hasWindowFocus()) {
				int size = 0;
				if (images != null) {
					size = images.size();
				}
				switch (msg.what) {
				case MSG_ZERO:

					// With a single reply, only the text and position are set and no next message
					// is sent, so nothing rotates.
					if (size == 1) {
						mStartX = points[0];
						mTextView.setText(spanns.get(0));
					} else if (size == 2) {
						SetImageSlide(indicatior, mStartX, points[1], 0, 0);
						mStartX = points[1];
						mTextView.setText(spanns.get(1));
						this.sendMessageDelayed(this.obtainMessage(MSG_ONE),
								TRANS_DELAY_TIME);
					} else if (size > 2) {
						SetImageSlide(indicatior, mStartX, points[0], 0, 0);
						mStartX = points[0];
						mTextView.setText(spanns.get(0));
						this.sendMessageDelayed(this.obtainMessage(MSG_ONE),
								TRANS_DELAY_TIME);
					}
					break;
				case MSG_ONE:
					if (size == 2) {
						SetImageSlide(indicatior, mStartX, points[0], 0, 0);
						mStartX = points[0];
						mTextView.setText(spanns.get(0));
						this.sendMessageDelayed(this.obtainMessage(MSG_ZERO),
								TRANS_DELAY_TIME);
					} else if (size > 2) {
						SetImageSlide(indicatior, mStartX, points[1], 0, 0);
						mStartX = points[1];
						mTextView.setText(spanns.get(1));
						this.sendMessageDelayed(this.obtainMessage(MSG_TWO),
								TRANS_DELAY_TIME);
					}
					break;
				case MSG_TWO:
					SetImageSlide(indicatior, mStartX, points[2], 0, 0);
					mStartX = points[2];
					mTextView.setText(spanns.get(0));
					this.sendMessageDelayed(this.obtainMessage(MSG_ZERO),
							TRANS_DELAY_TIME);
					break;
				default:
					// Unknown codes only re-measure the slot positions.
					getLocation(true);
					break;
				}
			}
		};
	};
	
	@Override
	public void onResponseStart(int taskId) {
    	// Creates the progress dialog lazily, but shows it only for task 2001; the favorite tasks
    	// 6001 and 6002 show no dialog.
    	try {
			if (progressDialog == null) {
				progressDialog = DialogUtils.getHintProgressDialog(context);
			}
			switch (taskId) {
			case 2001:
				if (progressDialog != null) {
					progressDialog.setMsg("请稍候...");
					progressDialog.show();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
    
    
	}

	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto,
			String content) {

	}

	@Override
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {

		// On success, flips favored and the icon to the opposite of the value sent by requestFav,
		// then notifies the owner with an empty string. dto must be non-null here.
		if (dto.success) {

			int favored = dynamicDto.favored;
			if (favored > 0) {
				mLikeCount.setBackgroundResource(R.drawable.favorites_icon);
				dynamicDto.favored = 0;
			}
			else {
				mLikeCount.setBackgroundResource(R.drawable.favorites_selected_icon);
				dynamicDto.favored = 1;
			}
			if (onChangeListener != null) {
				onChangeListener.onDataChange("");
			}
		}

	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {

	}

	@Override
	public void onResponseFailure(int taskId, String content) {

	}

	@Override
	public void onResponseFinish(int taskId) {
		// Runs after each request, so a dialog shown for task 2001 closes whether the request
		// succeeded or failed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * A null dyDto only clears the reply lists and hides the indicator. Otherwise the data comes
	 * from getTag(), not from dyDto, so the caller must tag this view with the DynamicDto before
	 * calling. The reply area, favorite icon and reply count are all rebuilt from that object.
	 */
	public void setData(Context context,ImageLoader imageLoader, DynamicDto dyDto, final OnDataChangeListener onChangeListener) {

		this.onChangeListener = onChangeListener;
		this.imageLoader = imageLoader;
		indicatior.setVisibility(View.GONE);
		if(dyDto==null){
			spanns.clear();
			images.clear();
		}else {		
		
			dynamicDto = (DynamicDto) getTag();
			if (dynamicDto.app_id == 6) {
			}
			List<Reply> replies = dynamicDto.replies;
			String replies_count = dynamicDto.replies_count;
			int liked_count = dynamicDto.liked_count;
			int liked = dynamicDto.liked;
			int favored = dynamicDto.favored;
			if (replies!=null && replies.size() > 0) {
				// Takes at most three replies. For example, 5 replies give 3 and 2 replies give 2,
				// which keeps the lists within the three avatar slots and points.
				int size = 3;
				if (replies.size() > 2) {
					size = 3;
				} else {
					size = replies.size();
				}
				spanns.clear();
				images.clear();
				for (int i = 0; i < size; i++) {
					Reply re = replies.get(i);
					// Replies whose author has medals use " : " as the separator and get medal
					// spans through Utils.setTestTransUIMedal. If that call throws or returns
					// null, the plain text is used instead.
					if (re.authormedal != null && re.authormedal.size() > 0) {
						String replyText = (re.author_name + " : " + re.body);
						Spanned htmlSpanned = null;
						// Newlines become <br /> so Html.fromHtml keeps the line breaks. If that
						// parse throws, the raw text is parsed again. If both fail, the unparsed
						// text is used.
						try {
							htmlSpanned = Html.fromHtml(replyText.replace("\n",
									"<br />"));
						} catch (Exception e) {
							try {
								htmlSpanned = Html.fromHtml(replyText);
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						SpannableString ss = null;
						if (htmlSpanned != null) {
							// When FaceUtils finds face markers, ExpressionUtil replaces each
							// match of the pattern with its expression span; otherwise the text is
							// wrapped unchanged.
							boolean hasFace = FaceUtils.hasFace(htmlSpanned);
							if (hasFace) {
								ss = ExpressionUtil.getExpressionString(getContext(), htmlSpanned,
										"\\[{1}\\/{1}([^]]+)]{1}");
							}
							else {
								ss = new SpannableString(htmlSpanned);
							}

						}
						else {
							boolean hasFace = FaceUtils.hasFace(replyText);
							if (hasFace) {
								ss = ExpressionUtil.getExpressionString(getContext(), replyText,
										"\\[{1}\\/{1}([^]]+)]{1}");
							}
							else {
								ss = new SpannableString(replyText);
							}
						}
						SpannableString authormedalSs = null;
						try {
							authormedalSs = Utils.setTestTransUIMedal(context, ss, re.author_name,
									re.authormedal);
						} catch (Exception e) {
						}

						if (authormedalSs != null) {
							spanns.add(authormedalSs);
						}
						else {
							spanns.add(ss);
						}

					}
					else {
						// Replies without medals use ": " and go through the same HTML and face
						// handling, with no medal spans.
						String replyText = (re.author_name + ": " + re.body);
						Spanned htmlSpanned = null;
						try {
							htmlSpanned = Html.fromHtml(replyText.replace("\n",
									"<br />"));
						} catch (Exception e) {
							try {
								htmlSpanned = Html.fromHtml(replyText);
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						SpannableString ss = null;
						if (htmlSpanned != null) {
							boolean hasFace = FaceUtils
									.hasFace(htmlSpanned);
							if (hasFace) {
								ss = ExpressionUtil.getExpressionString(
										getContext(), htmlSpanned,
										"\\[{1}\\/{1}([^]]+)]{1}");
							} else {
								ss = new SpannableString(htmlSpanned);
							}

						} else {
							boolean hasFace = FaceUtils
									.hasFace(replyText);
							if (hasFace) {
								ss = ExpressionUtil.getExpressionString(
										getContext(), replyText,
										"\\[{1}\\/{1}([^]]+)]{1}");
							} else {
								ss = new SpannableString(replyText);
							}
						}
						spanns.add(ss);
					}

					// One avatar is added per reply, keeping images the same length as spanns,
					// which both the slot display and the rotation rely on.
					images.add(re.author_avatar);
				}
				// For app_id 6, the whole reply area and indicator are hidden and a bottom padding
				// of 20 is added, matching the layout used when there are no replies.
				if (dynamicDto.app_id == 6) {
					reply_contain.setVisibility(View.GONE);
					imgs.setVisibility(View.GONE);
					indicatior.setVisibility(View.GONE);
					rlt_all.setPadding(0, 0, 0, 20);
				} else {
					reply_contain.setVisibility(View.VISIBLE);
					imgs.setVisibility(View.VISIBLE);
					indicatior.setVisibility(View.VISIBLE);
					rlt_all.setPadding(0, 0, 0, 0);
				}

				setImageViewVisable();
				// Any pending rotation step is dropped before the rotation is started, so repeated
				// setData calls do not start parallel loops.
				if (mHandler != null && size > 0) {
					mHandler.removeMessages(MSG_ZERO);
					mHandler.removeMessages(MSG_ONE);
					mHandler.removeMessages(MSG_TWO);
					mHandler.sendMessage(mHandler.obtainMessage(MSG_ZERO));
				}

			} else {
				// With no replies, the lists are emptied and the reply area is hidden, so no
				// rotation starts.
				spanns.clear();
				images.clear();
				reply_contain.setVisibility(View.GONE);
				imgs.setVisibility(View.GONE);
				indicatior.setVisibility(View.GONE);
				rlt_all.setPadding(0, 0, 0, 20);
			}

			// The favorite icon follows the stored favored value, so a recycled view does not keep
			// the previous post's state.
			if(favored>0){
				mLikeCount.setBackgroundResource(R.drawable.favorites_selected_icon);
			}else{
				mLikeCount.setBackgroundResource(R.drawable.favorites_icon);
			}
			mReplyCount.setText(replies_count);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Re-measures the slot positions on every layout pass, so points follow the view when its
		// on-screen position changes.
		super.onLayout(changed, l, t, r, b);
		getLocation(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttatchedToWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttatchedToWindow = false;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}
	/**
	 * Checks only this view and its direct parent, not any further ancestors.
	 */
	private boolean isVisible() {
		boolean visible = (this.getVisibility() == View.VISIBLE);
		if (!visible) {
			return false;
		} else {
			ViewParent vp = this.getParent();
			if (vp instanceof View && ((View) vp).getVisibility() != View.VISIBLE) {
				return false;
			}
			return true;
		}
	}

}
