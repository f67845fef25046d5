package com.norrovan.ma.yxy.qiater.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.models.video.LiveVideo;
import com.norrovan.ma.yxy.qiater.models.video.LiveVideoDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.LiveUtils;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live header: loads API.getLiveData and shows the current live (logo, name, start time); a click
 * opens API.getLiveUrl + its id. Empty (zero height) when there is no live or it has ended.
 */
public class LiveVideoImageView extends FrameLayout {

	/**
	 * This is the task type for this request; the callbacks here do not check it.
	 */
	private static final int TASK_LIVE = 9102;
	/** How often the shown live is re-checked against its start and end times. */
	private static final long CHECK_MS = 60 * 1000;

	/** Lives of the last successful answer (the API returns one). */
	public List<LiveVideoDto> liveVideoDtos = new ArrayList<LiveVideoDto>();

	private final Activity activity;
	private final LinearLayout content;
	private final ImageView logo;
	private final TextView title;
	private final TextView time;
	private TimerTask checkTask;
	/** Bumped by deleteBanner so an answer already on its way is dropped. */
	private int generation;

	/**
	 * @param requestNow true (LiveUtils' real view) requests the live at once; false (the blank
	 *                   view) waits for requestBanner().
	 */
	public LiveVideoImageView(Context context, Activity activity, boolean requestNow) {
		super(context);
		this.activity = activity;
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (10 * density);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		content.setBackgroundColor(Color.WHITE);
		content.setVisibility(View.GONE);

		logo = new ImageView(context);
		logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int logoSize = (int) (60 * density);
		content.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		textsParams.leftMargin = pad;
		content.addView(texts, textsParams);

		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTextSize(16);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		texts.addView(title);

		time = new TextView(context);
		time.setTextColor(Color.GRAY);
		time.setTextSize(13);
		time.setSingleLine(true);
		texts.addView(time);

		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLive();
			}
		});
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (requestNow) {
			requestBanner();
		}
	}

	public void requestBanner() {
		// All requests started since the last deleteBanner are accepted, and the last answer to
		// arrive wins.
		final int requestGeneration = generation;
		new ListDataCenter().getRequest(API.getLiveData, new RequestParams(), TASK_LIVE, new ResponseListener<ResultDto>() {
			@Override
			public void onResponseSuccess(int taskType, ResultDto responseObj, String responseContent) {
				if (requestGeneration != generation) {
					return;
				}
				try {
					LiveVideo live = LiveVideo.get(LiveVideo.class, responseContent);
					List<LiveVideoDto> list = new ArrayList<LiveVideoDto>();
					// An answer with no data or no _id yields an empty list, which hides the view.
					if (live != null && live.data != null && !TextUtils.isEmpty(live.data._id)) {
						list.add(live.data);
					}
					// A new list is swapped in instead of changing the old one.
					liveVideoDtos = list;
					showCurrent();
				} catch (Exception e) {
					// A bad answer keeps what is shown.
					Utils.print(e);
				}
			}

			@Override
			public void onResponseSuccess(int httpStatusCode, int taskType, ResultDto responseObj, String responseContent) {
				// Same answer as the overload above, which handles it.
			}

			@Override
			public void onResponseStart(int taskType) {
			}

			@Override
			public void onResponseFailure(int taskType, String errContent) {
			}

			@Override
			public void onResponseFailure(int httpStatusCode, int taskType, String errContent) {
			}

			@Override
			public void onResponseFinish(int taskType) {
			}
		});
	}

	/** Empties the view: no live, nothing shown, no re-checks. */
	public void deleteBanner() {
		generation++;
		liveVideoDtos = new ArrayList<LiveVideoDto>();
		showCurrent();
	}

	/** The first live that has not passed its end time, or null. */
	private LiveVideoDto currentLive() {
		for (LiveVideoDto dto : liveVideoDtos) {
			// A live without an end time never times out, so it stays shown.
			String end = dto.app_data == null ? null : dto.app_data.end_at;
			if (TextUtils.isEmpty(end) || !LiveUtils.isLiveTimeout(end)) {
				return dto;
			}
		}
		return null;
	}

	private void showCurrent() {
		LiveVideoDto dto = currentLive();
		if (dto == null) {
			content.setVisibility(View.GONE);
			content.setTag(null);
			stopCheck();
			return;
		}
		String start = dto.app_data == null ? null : dto.app_data.start_at;
		title.setText(dto.name);
		if (TextUtils.isEmpty(start)) {
			time.setText("");
		} else if (LiveUtils.isLiveStarting(start)) {
			time.setText("正在直播");
		} else {
			time.setText("开始时间：" + start);
		}
		// Reload the logo only when the live changed.
		if (content.getTag() != dto) {
			imageLoader().displayImage(dto.logo, logo);
		}
		// The tag is the shown live: openLive reads it, and a null tag means there is nothing to
		// open.
		content.setTag(dto);
		content.setVisibility(View.VISIBLE);
		// This does nothing if a check is already scheduled or the view is not attached.
		startCheck();
	}

	/** The shared loader; the app initialises it per screen, so do it here if nobody has yet. */
	private ImageLoader imageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		}
		return loader;
	}

	private void openLive() {
		Object tag = content.getTag();
		if (!(tag instanceof LiveVideoDto)) {
			return;
		}
		try {
			// The id is appended directly to API.getLiveUrl, with no separator or encoding.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(API.getLiveUrl + ((LiveVideoDto) tag)._id));
			if (activity != null) {
				activity.startActivity(intent);
			} else {
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		} catch (Exception e) {
			// No app can open the page.
			Utils.print(e);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-checks restart only while a live is shown. A hidden view gets them again once
		// showCurrent finds a live.
		if (content.getVisibility() == View.VISIBLE) {
			startCheck();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The check is stopped first, so the shared timer holds no task for a detached view.
		stopCheck();
		super.onDetachedFromWindow();
	}

	private void stopCheck() {
		if (checkTask != null) {
			checkTask.cancel();
			checkTask = null;
		}
	}

	/** Re-evaluates the live on Constants.timerLive while attached, so "live" and "ended" update. */
	private void startCheck() {
		// There is at most one task per view. Before attaching there is no window token, and
		// onAttachedToWindow starts the check later.
		if (checkTask != null || getWindowToken() == null) {
			return;
		}
		checkTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's thread, and post moves showCurrent to the UI
				// thread.
				post(new Runnable() {
					@Override
					public void run() {
						showCurrent();
					}
				});
			}
		};
		try {
			if (Constants.timerLive == null) {
				// The timer is a daemon, so it never keeps the process alive.
				Constants.timerLive = new Timer(true);
			}
			// The first check runs one minute after showing, then one every minute (60 * 1000 ms).
			Constants.timerLive.schedule(checkTask, CHECK_MS, CHECK_MS);
		} catch (IllegalStateException e) {
			// The shared timer was cancelled elsewhere; start a fresh one.
			Constants.timerLive = new Timer(true);
			Constants.timerLive.schedule(checkTask, CHECK_MS, CHECK_MS);
		}
	}
}
