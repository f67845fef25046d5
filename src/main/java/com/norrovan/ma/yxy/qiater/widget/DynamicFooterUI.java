/*
 * Renders the action row under one feed item: posting time, client icon, a favourite toggle, the
 * reply count, share, and delete for permitted users. setData reads the item from the view's tag
 * and attaches a click handler to each button. Each handler is guarded by a flag that it clears on
 * click and that a delayed post sets back. Favourite and delete requests go out with task ids
 * 6001/6002 and 2001 and this view as their ResponseListener. The callbacks switch on that id to
 * update the icon and the item's favored field, or to finish the host activity or notify the list
 * after a delete.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MessageModelCenter;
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
import com.norrovan.ma.yxy.qiater.utils.DialogUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DynamicFooterUI extends LinearLayout implements ShareGridView.OnShareSelectListener, ResponseListener<ResultDto> {


	/**
	 * Click locks: a handler acts only while its flag is true, then clears it, and a delayed post
	 * sets it back (1000 ms for like and share, 2000 ms for reply); setTouchDefault sets all three
	 * back to true when new data is bound.
	 */
	private boolean canLikeBeTouched     = true;
	private boolean canShareBeTouched    = true;
	private boolean canReplyBeTouched    = true;
	private RelativeLayout  rl_likecount, rl_replycount, rl_share;
	private ComponentButton mLikeCount;
	private TextView        mShare;
	private TextView        tv_time;
	private TextView        tv_delete;
	private ImageView       iv_from;
	private ComponentButton mReplyCount;
	/**
	 * 评论按钮
	 */
	private TextView mReplyCountIcon;
	/**
	 * When true, reply opens the reply editor directly and a successful delete finishes the host
	 * activity. When false, reply opens the editor or the detail screen, and a delete notifies
	 * onChangeListener.
	 */
	private boolean  isDetail;
	/**
	 * 分享对话框
	 */
	private Dialog mShareDialog;

	/**
	 * 分享PupupWindow
	 */
	private PopupWindow           mShareWindow;
	/**
	 * Host activity given through setActivity; the share dialog, startReply and the finish after a
	 * delete in detail mode all read it, and it stays null until set.
	 */
	private Activity              activity;
	private Dialog                dialog;
	private MyProgressDialog      progressDialog;
	private OnDataChangeListener  onChangeListener;
	/**
	 * Item bound by setData from the view's tag; the click handlers, requests and response
	 * callbacks all read and update this same object.
	 */
	private DynamicDto            dynamicDto;
	private Context               context;
	public DynamicFooterUI(Context context) {
		super(context);

		this.context = context;
	}

	public DynamicFooterUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}

	public DynamicFooterUI(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	/**
	 * 设置批量点击default
	 */
	private void setTouchDefault() {
		try {
			canLikeBeTouched = true;
			canShareBeTouched = true;
			canReplyBeTouched = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Read when a click or response arrives, not when setData runs, so it can be changed after
	 * binding.
	 */
	public void setIsDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	private void initViews(final Context context) {
		// Inflates with this view as the attached root, so the findViewById calls below search the
		// inflated children.
		LayoutInflater.from(context).inflate(R.layout.dynamic_footer_ui, this);
		rl_likecount = (RelativeLayout) findViewById(R.id.rl_likecount);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_replycount = (RelativeLayout) findViewById(R.id.rl_replycount);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_from = (ImageView) findViewById(R.id.iv_from);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		mLikeCount = (ComponentButton) findViewById(R.id.likecount); 
		mShare = (TextView) findViewById(R.id.share);
		mReplyCount = (ComponentButton) findViewById(R.id.replycount);
		mReplyCountIcon = (TextView) findViewById(R.id.replycount_icon);
		// The icon glyphs come from string resources such as iconfont_favor, so the like, share
		// and reply-icon views need this font to draw them.
		Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
	    mLikeCount.setTypeface(iconFont);
		mShare.setTypeface(iconFont);
		mReplyCountIcon.setTypeface(iconFont);
	}
	
	

	/**
	 * The dynamicDto argument is only tested for null; the shown data comes from getTag, so the
	 * caller must set the tag to a DynamicDto before calling this.
	 */
	public void setData(final Context context, ImageLoader imgLoader, DynamicDto dynamicDto, OnDataChangeListener onChangeListener) {
		setTouchDefault();
		this.onChangeListener = onChangeListener;
		if (dynamicDto != null) {
			// 实际显示的数据取自 tag，而非传入参数
			final DynamicDto dto = this.dynamicDto = (DynamicDto) this.getTag();
			if (dto.app_id == 6) {
			}
			if (!TextUtils.isEmpty(dto.client)) {
				Utils.setClientFrom(iv_from, this.dynamicDto.client);
			}

			if (!TextUtils.isEmpty(dto.created_at)) {
				String time = dto.created_at;
				// Time-only values get a "today" prefix: "09:30" has 5 characters and becomes "今天
				// 09:30", while a longer value is shown unchanged.
				if (time.length() <= 5) {
					time = "今天 " + time;
				}
				tv_time.setText(time);
			}
		
			final List<Reply> replys = dto.replies;
			// Counts are turned into strings so that a zero reply count can be matched as "0" and
			// shown as an empty label.
			String reply_count_str = dto.replies_count + "";
			String like_count_str = dto.liked_count + "";
			int canLike = dto.liked;
			// The favourite icon pair set here (filled glyph with shared_color, or outline glyph
			// with grey400) must match the pairs that onResponseSuccess sets for tasks 6001 and
			// 6002.
			if (dto.favored > 0) {
				mLikeCount.setText(context.getResources().getString(R.string.iconfont_favor_fill));
				mLikeCount.setTextColor(context.getResources().getColor(R.color.shared_color));
			} else {
				mLikeCount.setText(context.getResources().getString(R.string.iconfont_favor));
				mLikeCount.setTextColor(context.getResources().getColor(R.color.grey400));
			}
			
			try {
				// 评论键
				if (!reply_count_str.equals("0")) {
					mReplyCount.setText(reply_count_str);
				} else {
					mReplyCount.setText("");
				}
			} catch (Exception e) {
			}

			// INVISIBLE rather than GONE keeps the delete slot's space, so the row layout is the
			// same whether or not the user may delete.
			if (LoginModel.hasDeletePermisson(context, this.dynamicDto.author_id)) {
				tv_delete.setVisibility(View.VISIBLE);
				tv_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete button is made unclickable here and is enabled again when
						// the dialog is cancelled or the delete request fails.
						tv_delete.setClickable(false);
						dialog = DialogUtils.getOkOrCancelDialog(context, "确定删除吗？", "确定", "取消", new MaterialDialog.ButtonCallback() {

							@Override
							public void onPositive(MaterialDialog dialog) {
								super.onPositive(dialog);
								// The delete request uses _id; the same _id is later handed to
								// onChangeListener when deletion succeeds outside detail mode.
								requestDelete(DynamicFooterUI.this.dynamicDto._id);
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
								super.onNegative(dialog);
								tv_delete.setClickable(true);
							}

						});
						// Cancelling by back key or an outside tap does not go through onNegative,
						// so this listener also re-enables the button.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								tv_delete.setClickable(true);
							}
						});
					}
				});
			} else {
				tv_delete.setVisibility(View.INVISIBLE);
			}

			/**
			 * 赞
			 */
			rl_likecount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					if (canLikeBeTouched) {
						canLikeBeTouched = false;
						rl_likecount.postDelayed(new Runnable() {
							@Override
							public void run() {
								canLikeBeTouched = true;
							}
						}, 1000);
						// The animation plays right away, but the icon only changes when the
						// favourite response arrives in onResponseSuccess.
						v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.wave_scale));
						// The like button sends the favourite toggle, not requestLike.
						requestFav(); 
					}
				}
			});

			/**
			 * 评论
			 */
			rl_replycount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (canReplyBeTouched) {
						canReplyBeTouched = false;
						rl_replycount.postDelayed(new Runnable() {
							@Override
							public void run() {
								canReplyBeTouched = true;
							}
						}, 2000);

						// Navigation runs 300 ms after the click, within the 2000 ms lock, so
						// repeated taps cannot start a second screen.
						rl_replycount.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!isDetail) {
									if (DynamicFooterUI.this.dynamicDto != null) {
										// A zero reply count opens the reply editor with the item
										// id. Any other count opens DetailActivity with the whole
										// item and its app_id.
										if (Integer.valueOf(DynamicFooterUI.this.dynamicDto.replies_count) == 0) {
											// /进入评论界面
											Intent intent = new Intent();
											intent.setClass(context, PublishedActivity.class);
											intent.putExtra("REPLY", "reply");
											if (DynamicFooterUI.this.dynamicDto != null) {
												intent.putExtra("REPLY_MESSAGEID", DynamicFooterUI.this.dynamicDto.id);
											}
											context.startActivity(intent);
										} else {
											// 进入详情 页面
											Intent intent = new Intent();
											intent.setClass(context, DetailActivity.class);
											intent.putExtra("appId", DynamicFooterUI.this.dynamicDto.app_id);
											intent.putExtra("message", DynamicFooterUI.this.dynamicDto);
											context.startActivity(intent);
										}
									}

								} else {
									startReply();
								}
							}
						}, 300);
					}
				}
			});

			/**
			 * 分享
			 */
			rl_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (canShareBeTouched) {

						canShareBeTouched = false;
						rl_share.postDelayed(new Runnable() {

							@Override
							public void run() {
								canShareBeTouched = true;
							}
						}, 1000);

						rl_share.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Uses the activity field, so setActivity must have been called
								// for the dialog to be built.
								showShareDialog(activity);
							}
						}, 300);
					}
				}
			});
		}
	}

	/**
	 * Full width and content height; the empty BitmapDrawable background with outside-touchable
	 * and focusable lets a tap outside or the back key dismiss the popup.
	 */
	private PopupWindow makePopupWindow(Context cx) {
		mShareWindow = new PopupWindow(cx);
		mShareWindow.setAnimationStyle(R.style.AnimationFade);
		mShareWindow.setWidth(LayoutParams.MATCH_PARENT);
		mShareWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mShareWindow.setBackgroundDrawable(new BitmapDrawable());
		mShareWindow.setOutsideTouchable(true);
		mShareWindow.setFocusable(true);
		return mShareWindow;
	}

	/**
	 * Builds the share content, then shows it in a MaterialDialog. Items with app_id 14 share
	 * their img and hid; others share the first attachment's thumbnail and their id. Any exception
	 * is caught and no dialog appears.
	 */
	private void showShareDialog(Activity activity) {
		try {
			ShareModle sm = new ShareModle();
			sm.title = ShareModle.getShareTitle(dynamicDto);
			sm.description = ShareModle.getShareModleDes(dynamicDto);
			if (dynamicDto.app_id == 14) {
				sm.dataUrl = dynamicDto.img;
				sm.setActionDataUrl(context.getResources().getString(R.string.share_url), dynamicDto.hid,
						dynamicDto.app_id, getResources().getString(R.string.app_flag));
			} else {

				List<Attach> attachs = dynamicDto.attachs;

				// With no attachments dataUrl is left unset and only the title, description and
				// link are shared.
				if (attachs.size() > 0) {
					sm.dataUrl = attachs.get(0).thumb_path;
				}
				sm.setActionDataUrl(context.getResources().getString(R.string.share_url), dynamicDto.id,
						dynamicDto.app_id, getResources().getString(R.string.app_flag));
			}

			ShareGridView sgv = new ShareGridView(activity, sm);
			sgv.setShareListener(this);
			// ShareGridView reports back through this view's OnShareSelectListener methods; only
			// onShareComplete acts, by dismissing this dialog.
			mShareDialog = new MaterialDialog.Builder(activity).title("分享").negativeText("取消").customView(sgv, false)
					.build();
			mShareDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 收藏 / 取消收藏
	 */
	protected void requestFav() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("refid", dynamicDto.id);
		Utils.getRequestParams(requestParams);
		String URL;
		int taskId;
		if (dynamicDto.favored == 1) {
			URL = API.postDynamicUnFavorite;
			taskId = 6002;
		} else {
			URL = API.postDynamicFavorite;
			taskId = 6001;
		}
		NoticeModelCenter nmc = new NoticeModelCenter();
		nmc.postRequest(URL, requestParams, taskId, this);

	}

	/***
	 * 喜欢 / 取消喜欢
	 */
	protected void requestLike() {
		try {
			String URL;
			RequestParams requestParams = new RequestParams();
			requestParams.put("message_id", dynamicDto.id);
			Utils.getRequestParams(requestParams);
			if (dynamicDto.liked == 1) {
				URL = API.unlikeMessage;
			} else {
				URL = API.likeMessage;
			}

			TwitterRestClient.post(URL, requestParams, new MyResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// The response is parsed into a DataDto; nothing changes unless its success
					// flag is set.
					DataDto mDataDto = DataDto.get(DataDto.class, t);
					if (mDataDto.success) {
						int liked = dynamicDto.liked;
						if (liked > 0) {
							mLikeCount.setText(context.getResources().getString(R.string.iconfont_favor_fill));
							mLikeCount.setTextColor(context.getResources().getColor(R.color.shared_color));
							dynamicDto.liked = 0;
						} else {
							mLikeCount.setText(context.getResources().getString(R.string.iconfont_favor));
							mLikeCount.setTextColor(context.getResources().getColor(R.color.grey400));
							dynamicDto.liked = 1;
						}
						dynamicDto.liked_count = mDataDto.data.liked_count;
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

	@Override
	public void onShareStart() {

	}

	@Override
	public void onShareCancel() {

	}

	@Override
	public void onShareError() {

	}

	@Override
	public void onShareComplete() {

		if (mShareDialog != null && mShareDialog.isShowing()) {
			mShareDialog.dismiss();
		}
	}

	/**
	 * The progress dialog is created on first use and shown only for the delete task 2001;
	 * onResponseFinish hides it when any task ends.
	 */
	@Override
	public void onResponseStart(int taskId) {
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
	public void onResponseSuccess(int taskId, ResultDto dto, String content) {
		// Task ids must match those passed to postRequest: 2001 is delete (requestDelete), 6001
		// favourite and 6002 unfavourite (requestFav).
		switch (taskId) {
		case 2001: // 删除
			// In detail mode the screen showing the deleted item is closed; in a list, the
			// listener gets the item's _id so the list can drop it.
			if (isDetail) {
				if (activity != null) {
					activity.finish();
				}
			} else {
				if (onChangeListener != null) {
					onChangeListener.onDataChange(dynamicDto._id);
				}
			}
			UilsBase.showMsg(getContext(), "删除成功！");
			break;

		case 6001: // 收藏
			if (dto.success) {
				mLikeCount.setText(context.getResources().getString(R.string.iconfont_favor_fill));
				mLikeCount.setTextColor(context.getResources().getColor(R.color.shared_color));
				dynamicDto.favored = 1;
			}
			break;
		case 6002: // 取消收藏
			if (dto.success) {
				mLikeCount.setText(context.getResources().getString(R.string.iconfont_favor));
				mLikeCount.setTextColor(context.getResources().getColor(R.color.grey400));
				dynamicDto.favored = 0;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponseFailure(int taskId, String content) {
		// Only delete failures get a message and re-enable the delete button; a failed favourite
		// request leaves the icon as it was.
		if (2001 == taskId) {
			UilsBase.showMsg(getContext(), "删除失败，请重试！");
			tv_delete.setClickable(true);
		}
	}

	@Override
	public void onResponseFinish(int taskId) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * The status-code variants of the callbacks have empty bodies; results are handled in the
	 * taskId-only overloads.
	 */
	@Override
	public void onResponseSuccess(int statusCode, int taskId, ResultDto dto, String content) {
	}

	@Override
	public void onResponseFailure(int statusCode, int taskId, String content) {
	}

	/**
	 * Sends message_id through MessageModelCenter with task 2001; the outcome returns through the
	 * onResponse callbacks of this view.
	 */
	private void requestDelete(String id) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("message_id", id);
		MessageModelCenter mmc = new MessageModelCenter();
		mmc.postRequest(API.deleteMessage, requestParams, 2001, this);
	}

	private void startReply() {
		// Does nothing until setActivity has supplied a host activity.
		if (activity != null) {
			Intent intent = new Intent();
			intent.setClass(activity, PublishedActivity.class);// 进入评论界面
			intent.putExtra("REPLY", "reply");
			intent.putExtra("REPLY_MESSAGEID", dynamicDto.id);
			activity.startActivity(intent);
		}
	}

	/**
	 * Call before the user can share, reply in detail mode, or delete in detail mode, since each
	 * of these reads this field.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
