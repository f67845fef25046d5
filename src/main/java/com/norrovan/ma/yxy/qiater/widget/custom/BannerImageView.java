package com.norrovan.ma.yxy.qiater.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.ListDataCenter;
import com.norrovan.ma.yxy.qiater.business.ResponseListener;
import com.norrovan.ma.yxy.qiater.models.BannerDto;
import com.norrovan.ma.yxy.qiater.models.BannerList;
import com.norrovan.ma.yxy.qiater.models.ResultDto;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner header: loads API.getBannerData and shows the banner images in a ViewPager that
 * advances on Constants.timer while attached. Empty (zero height) when there is no banner.
 */
public class BannerImageView extends FrameLayout {

	private static final int TASK_BANNER = 9101;
	private static final long CYCLE_MS = 4000;

	/** Banners of the last successful answer. */
	public List<BannerDto> bannerDtos = new ArrayList<BannerDto>();

	private final Activity activity;
	private final ViewPager pager;
	private final BannerAdapter adapter = new BannerAdapter();
	private TimerTask cycleTask;
	/** Bumped by deleteBanner so an answer already on its way is dropped. */
	private int generation;

	/**
	 * @param requestNow true to request the banners at once; BannerUtils passes false and
	 *                   requests later through requestBanner().
	 */
	public BannerImageView(Context context, Activity activity, boolean requestNow) {
		super(context);
		this.activity = activity;
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		pager.setVisibility(View.GONE);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (requestNow) {
			requestBanner();
		}
	}

	public void requestBanner() {
		// Captured now. deleteBanner increments generation, so an answer that arrives after it is
		// ignored, while a later requestBanner captures the new value.
		final int requestGeneration = generation;
		new ListDataCenter().getRequest(API.getBannerData, new RequestParams(), TASK_BANNER, new ResponseListener<ResultDto>() {
			@Override
			public void onResponseSuccess(int taskType, ResultDto responseObj, String responseContent) {
				if (requestGeneration != generation) {
					return;
				}
				try {
					BannerList list = BannerList.get(BannerList.class, responseContent);
					if (list != null) {
						showBanners(list.data);
					}
				} catch (Exception e) {
					// A bad answer keeps the banners already shown.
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

	/** Empties the view: no banners, nothing shown, no cycling. */
	public void deleteBanner() {
		generation++;
		showBanners(null);
	}

	private void showBanners(List<BannerDto> list) {
		// A new list replaces the old one rather than clearing it; the pager adapter reads
		// bannerDtos directly. Entries that are null or have no image URL are dropped.
		bannerDtos = new ArrayList<BannerDto>();
		if (list != null) {
			for (BannerDto dto : list) {
				if (dto != null && !TextUtils.isEmpty(dto.imageurl)) {
					bannerDtos.add(dto);
				}
			}
		}
		// With POSITION_NONE every page is rebuilt from the new list before the pager jumps back
		// to the first one.
		adapter.notifyDataSetChanged();
		pager.setVisibility(bannerDtos.isEmpty() ? View.GONE : View.VISIBLE);
		if (!bannerDtos.isEmpty()) {
			pager.setCurrentItem(0, false);
		}
		restartCycle();
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (bannerDtos.isEmpty()) {
			// No banners: an exact zero height collapses the header.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
			return;
		}
		// Width from the parent (the screen width inside a list), height a third of it.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width == 0) {
			// Falls back to the screen width when the parent offers no width.
			width = getResources().getDisplayMetrics().widthPixels;
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopped before detaching so the timer no longer posts to a detached view.
		stopCycle();
		super.onDetachedFromWindow();
	}

	private void stopCycle() {
		if (cycleTask != null) {
			cycleTask.cancel();
			cycleTask = null;
		}
	}

	/** Advances the pages on Constants.timer while attached and showing more than one banner. */
	private void restartCycle() {
		stopCycle();
		// Cycling needs at least two banners and a window. onAttachedToWindow calls this again
		// once attached.
		if (bannerDtos.size() < 2 || getWindowToken() == null) {
			return;
		}
		cycleTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer thread, so the page change is posted to the UI
				// thread.
				post(new Runnable() {
					@Override
					public void run() {
						int count = adapter.getCount();
						// The count is read again on the UI thread because the list may have been
						// replaced since scheduling. The modulo wraps to the start; with 3
						// banners, page 2 goes to 0.
						if (count > 1) {
							pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
						}
					}
				});
			}
		};
		try {
			if (Constants.timer == null) {
				// A daemon timer, so it does not keep the process alive.
				Constants.timer = new Timer(true);
			}
			Constants.timer.schedule(cycleTask, CYCLE_MS, CYCLE_MS);
		} catch (IllegalStateException e) {
			// The shared timer was cancelled elsewhere; start a fresh one.
			Constants.timer = new Timer(true);
			Constants.timer.schedule(cycleTask, CYCLE_MS, CYCLE_MS);
		}
	}

	/** The shared loader; the app initialises it per screen, so do it here if nobody has yet. */
	private ImageLoader imageLoader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		}
		return loader;
	}

	private void openLink(BannerDto dto) {
		if (dto == null || TextUtils.isEmpty(dto.linkurl)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dto.linkurl));
			if (activity != null) {
				activity.startActivity(intent);
			} else {
				// Starting an activity from a non-activity context needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		} catch (Exception e) {
			// No app can open the link.
			Utils.print(e);
		}
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return bannerDtos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// The list is replaced as a whole, so every page is rebuilt.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final BannerDto dto = bannerDtos.get(position);
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (!TextUtils.isEmpty(dto.title)) {
				image.setContentDescription(dto.title);
			}
			imageLoader().displayImage(dto.imageurl, image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openLink(dto);
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
