/*
 * List row for one teacher: shows the avatar, the name, a coloured lecture count and the newest
 * lecture title, and wires three taps. Tapping the row opens the teacher's lecture list. Tapping
 * the title plays the first entry of halls in one of two player screens, chosen by
 * BaseApplication.isSupportedCpu. Tapping the share icon opens a dialog holding a ShareGridView.
 * Callers build the view and then call the five-argument setData, which stores context and
 * activity in fields that the click handlers and share read later; the no-argument setData does
 * nothing, and getViewTag returns the holder for adapter reuse.
 */
package com.norrovan.ma.yxy.qiater.viewItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.VideoWebViewActivity;
import com.norrovan.ma.yxy.qiater.activity.IndexHelpTeacherAllLecturesActivity;
import com.norrovan.ma.yxy.qiater.activity.YoukuPlayerActivity;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherInfoDto;
import com.norrovan.ma.yxy.qiater.share.ShareModle;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.ShareGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HelpTeacherListItemView extends RelativeLayout implements
		BaseItemView {

	/**
	 * Holds the child views found in initViews; setData checks it for null before binding.
	 */
	private ViewHolder viewHolder;
	Context context;
	ImageLoader imageLoader;
	HallTeacherDto hallTeacherDto;
	/**
	 * Host activity used to open the lectures screen and to build the share dialog; it is set only
	 * by setData.
	 */
	private Activity activity;
	SharedPreferences sp;

	public HelpTeacherListItemView(Context context) {
		super(context);
		initViews(context, null);
	}

	public HelpTeacherListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, null);
	}

	public HelpTeacherListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, null);
	}

	public HelpTeacherListItemView(Context context, View convertView) {
		super(context);
		initViews(context, convertView);
	}

	/**
	 * Inflates the row layout, then fills the holder from this view's children; even when
	 * convertView supplies a holder, a new one replaces it, so each row ends up with its own
	 * holder bound to its own children.
	 */
	private void initViews(Context context, View convertView) {

		LayoutInflater.from(getContext()).inflate(
				R.layout.teacher_list_item_view, this);

		if (viewHolder == null) {
			if (convertView != null && convertView.getTag() != null) {
				this.viewHolder = (ViewHolder) convertView.getTag();
			} else {
				this.viewHolder = new ViewHolder();
			}

			viewHolder = new ViewHolder();
			viewHolder.iv_avatar = (CircularImage) findViewById(R.id.iv_avatar);
			viewHolder.iv_avatar.setType(1);// 设置TYPE
			viewHolder.iv_share_btn = (ImageView) findViewById(R.id.iv_share_btn);
			viewHolder.rl_teacher = (RelativeLayout) findViewById(R.id.rl_teacher);
			viewHolder.tv_course_count = (TextView) findViewById(R.id.tv_course_count);
			viewHolder.tv_name = (TextView) findViewById(R.id.tv_name);
			viewHolder.tv_recent_video = (TextView) findViewById(R.id.tv_recent_video);
		}

	}

	/**
	 * Binds one teacher to the row. Nothing is shown when the holder or hallTeacherDto is null,
	 * and position is never read. The listeners capture the final parameters, so a later call
	 * replaces them with listeners for the new teacher.
	 */
	@SuppressWarnings("deprecation")
	public void setData(final Context context, final Activity activity,
			ImageLoader imageLoader, final HallTeacherDto hallTeacherDto,
			int position) {
		
		this.imageLoader = imageLoader;
		this.hallTeacherDto = hallTeacherDto;
		this.context = context;
		this.activity = activity;

		if (viewHolder != null) {
			if (hallTeacherDto != null) {

				// 头像设置
				if (hallTeacherDto.userInfo != null) {
					// Avatar, name and the row click are set only when userInfo is present;
					// otherwise those views are left untouched.
					final HallTeacherInfoDto hallTeacherInfoDto = hallTeacherDto.userInfo;
					if (hallTeacherInfoDto != null) {
						if (hallTeacherInfoDto.avatar != null) {
							viewHolder.iv_avatar.setTag(hallTeacherInfoDto.avatar);
							imageLoader.displayImage(hallTeacherInfoDto.avatar,
									viewHolder.iv_avatar, Utils.getOptions(R.drawable.userheader_avatar));
						}
						else{
							// Without a URL the default avatar drawable is set directly, so no
							// image load is started.
							viewHolder.iv_avatar.setImageResource(R.drawable.userheader_avatar);
						}
						if (hallTeacherInfoDto.name != null) {
							viewHolder.tv_name.setText(hallTeacherInfoDto.name);
						}
						
						viewHolder.rl_teacher.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// A tap on a teacher without an _id is ignored. The whole
								// HallTeacherDto is passed as the extra, so it has to be
								// Serializable or Parcelable to go into the Intent.
								if(hallTeacherInfoDto._id != null){
									
									Intent intent = new Intent(activity,IndexHelpTeacherAllLecturesActivity.class);
									intent.putExtra("hallTeacherDto", hallTeacherDto);
									activity.startActivity(intent);
									
								}
							}
						});

					}
				}
				// 讲课总数，最近一次课程，分享
				
				// 设置讲课总数
				String tempStr = "课程数:" + hallTeacherDto.hall_num;
				SpannableStringBuilder builder= new SpannableStringBuilder(tempStr);
				
				// start is the length of the trimmed count text, so the spans cover only the
				// number at the end. Example: hall_num 12 gives tempStr "课程数:12" of length 6 and
				// start 2, so colour and size apply to characters 4 to 6.
				int start = TextUtils.getTrimmedLength("" + hallTeacherDto.hall_num);
				
				// getColor(int) is deprecated, which is why the method carries SuppressWarnings.
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_teacher_all_lectures));
				builder.setSpan(redSpan, tempStr.length()-start, tempStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The true flag makes 11 a dp value rather than pixels.
				AbsoluteSizeSpan ss=new AbsoluteSizeSpan(11,true);
				builder.setSpan(ss, tempStr.length()-start, tempStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				
				viewHolder.tv_course_count.setText(builder);
				// halls.get(0) is read only when halls holds at least one lecture.
				if (hallTeacherDto.halls != null && !hallTeacherDto.halls.isEmpty()) {
					viewHolder.tv_recent_video.setText(hallTeacherDto.halls.get(0).subject);//Get(0)是最新的课程Hall
				} else {
					viewHolder.tv_recent_video.setText("");
				}
				// The listener reads halls.get(0) again at tap time. The CPU flag picks
				// YoukuPlayerActivity when true and VideoWebViewActivity otherwise, and both
				// intents get the same extras.
				viewHolder.tv_recent_video.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Any exception while starting the player is dropped, and the click does
						// nothing, also for a teacher with no lectures.
						try {
							Object obj = hallTeacherDto.halls.get(0);
							if (obj != null) {
									// 优酷视频
								
										if (BaseApplication.isSupportedCpu == true) {
											HallDto hallDto = hallTeacherDto.halls.get(0);
											Intent intent = new Intent(
													context,
													YoukuPlayerActivity.class);
											// NEW_TASK is needed because context need not be an
											// Activity, and starting an activity from a
											// non-Activity context requires it.
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											// The category extra is added only when the lecture
											// has a classify with a title.
											if (hallDto.hall_classify != null
													&& hallDto.hall_classify.title != null)
												intent.putExtra("category",
														hallDto.hall_classify.title);
											intent.putExtra("hallDto", hallDto);
											context.startActivity(intent);

										} else {
											// WebView播放视频
											HallDto hallDto = hallTeacherDto.halls.get(0);
											Intent intent = new Intent(
													context,
													VideoWebViewActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											if (hallDto.hall_classify != null
													&& hallDto.hall_classify.title != null)
												intent.putExtra("category",
														hallDto.hall_classify.title);
											intent.putExtra("hallDto", hallDto);
											context.startActivity(intent);
										}
									}
								
						} catch (Exception e) {
							return;
						}
					}

				});
				viewHolder.iv_share_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						share(hallTeacherDto);
					}
				});
			}
		}
	}

	@Override
	public Object getViewTag() {
		return viewHolder;
	}

	public class ViewHolder {
		/* 头像 */
		CircularImage iv_avatar;
		/* 老师名字 */
		TextView tv_name;
		/* 讲课总数 */
		TextView tv_course_count;
		/* 最近一次课程 */
		TextView tv_recent_video;
		/* 分享按钮 */
		ImageView iv_share_btn;
		/* 条目 */
		RelativeLayout rl_teacher;

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
	 * static, so every row shares it, and synchronized, so loader threads can add to it
	 * concurrently.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private MaterialDialog mShareDialog;

	/**
	 * 分享
	 * 
	 * @param hallTeacherDto
	 */
	private void share(HallTeacherDto hallTeacherDto) {
		try {
			HallTeacherInfoDto hallTeacherInfoDto = hallTeacherDto.userInfo;
			if (hallTeacherInfoDto != null) {
				ShareModle sm = new ShareModle();
				// share_expression takes the teacher's name and lecture count as format arguments.
				sm.title = context.getResources().getString(
						R.string.share_expression, hallTeacherInfoDto.name, hallTeacherDto.hall_num);
				// The description is the name and resume joined by a colon, passed through
				// getSubString with a limit of 130.
				sm.description = Utils.getSubString(hallTeacherInfoDto.name + ":" + hallTeacherInfoDto.resume, 130);
				sm.dataUrl = hallTeacherInfoDto.avatar;
				sm.setActionDataUrl(context.getResources().getString(R.string.share_url), hallTeacherInfoDto._id, 1212, context.getResources().getString(R.string.app_flag));
				ShareGridView sgv = new ShareGridView(activity, sm);
				// Each tap builds a new dialog and stores it in mShareDialog, dropping the
				// reference to the earlier one.
				mShareDialog = new MaterialDialog.Builder(activity).title("分享")
						.negativeText("取消").customView(sgv, false).build();
				mShareDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void setData() {
	}

	/**
	 * 根据切换 隐藏讲师与 路演项
	 * */
	@Override
	public void setVisibility(int isVisible) {
		if (viewHolder.rl_teacher != null)
			viewHolder.rl_teacher.setVisibility(isVisible);
	}

}
