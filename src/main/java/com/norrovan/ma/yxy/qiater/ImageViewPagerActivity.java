/*
 * Full-screen pager over a list of pictures, with delete for the current one. loadPictures fills
 * urls and keys before the adapter is built. keys holds each picture's index in the caller's list,
 * so a delete can report that original index even after earlier removals have shifted positions.
 * The title shows position/total and is updated on page change and after deletes. finish always
 * returns RESULT_OK with the sorted deleted indexes, including after the back button.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovan.ma.yxy.qiater.collections.GCAccountMediaCollection;
import com.norrovan.ma.yxy.qiater.collections.GCAccountMediaModel;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发表页已选图片的全屏浏览：左右滑动查看，右上角删除当前这张。
 * 进入时读 "ID"（从第几张开始）和 "data"（GCAccountMediaCollection）；
 * 离开时以RESULT_OK返回 "deleteIndexs"：被删图片在传入列表里的下标，从小到大。
 */
public class ImageViewPagerActivity extends BaseActivity {

	/** 要显示的图片地址 */
	protected List<String> urls = new ArrayList<String>();
	/** 每张图片在调用方列表里的位置，和urls一一对应 */
	protected List<Integer> keys = new ArrayList<Integer>();
	/** 已删除图片的位置 */
	private ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();

	private ViewPager viewPager;
	private PicPagerAdapter pagerAdapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_image_review_pager);
		setLeftButton(false, "", R.drawable.common_btn_back);
		setRightButton(true, "删除", R.drawable.common_btn_commonblue);

		// The field initialised in the base class is replaced and the loader configured here
		// before any page asks for an image.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_imgbg)
				.showImageForEmptyUri(R.drawable.load_imgbg)
				.showImageOnFail(R.drawable.load_imgbg)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).considerExifParams(true).build();

		// Must come before the adapter is set, because getCount and instantiateItem read urls.
		int start = loadPictures(getIntent());

		viewPager = (ViewPager) findViewById(R.id.vp_review);
		pagerAdapter = new PicPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		// An out-of-range start is ignored and the pager stays on page 0.
		if (start > 0 && start < urls.size()) {
			viewPager.setCurrentItem(start, false);
		}
		updateTitle();
	}

	/**
	 * 读入要浏览的图片，返回开始显示的位置
	 */
	protected int loadPictures(Intent intent) {
		GCAccountMediaCollection collection = null;
		try {
			Parcelable data = intent.getParcelableExtra("data");
			collection = (GCAccountMediaCollection) data;
		} catch (Exception e) {
		}
		if (collection != null) {
			for (int i = 0; i < collection.size(); i++) {
				GCAccountMediaModel model = collection.get(i);
				// 优先用大图地址
				String url = model.getLargeUrl();
				// When the large URL is empty, the plain URL is used. Either way, one url and one
				// key are added per item.
				if (TextUtils.isEmpty(url)) {
					url = model.getUrl();
				}
				urls.add(url);
				keys.add(i);
			}
		}
		return intent.getIntExtra("ID", 0);
	}

	private void updateTitle() {
		if (urls.size() == 0) {
			setTitleBar(View.VISIBLE, null, "0/0", null);
		} else {
			// For example, the second of five pictures shows "2/5".
			setTitleBar(View.VISIBLE, null, (viewPager.getCurrentItem() + 1) + "/" + urls.size(), null);
		}
	}

	/**
	 * 删除当前这张；删完了就关闭
	 */
	private void deleteCurrent() {
		if (urls.size() == 0) {
			finish();
			return;
		}
		int current = viewPager.getCurrentItem();
		// The key is read before removal. With keys [0,1,2], deleting page 1 records 1 and leaves
		// keys [0,2], so deleting the new page 1 records 2, not 1.
		deleteIndexs.add(keys.get(current));
		urls.remove(current);
		keys.remove(current);
		pagerAdapter.notifyDataSetChanged();
		if (urls.size() == 0) {
			finish();
			return;
		}
		// After deleting the last page, the pager moves to the new last page.
		viewPager.setCurrentItem(Math.min(current, urls.size() - 1), false);
		updateTitle();
	}

	@Override
	public void finish() {
		// 调用方按从小到大的下标、从后往前删除
		Collections.sort(deleteIndexs);
		Intent data = new Intent();
		data.putIntegerArrayListExtra("deleteIndexs", deleteIndexs);
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}

	@Override
	public void refresh(Response<?> response) {
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.LEFT) {
			finish();
		} else if (bar == TitleBar.RIGHT) {
			deleteCurrent();
		}
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(0xFF000000);
			imageLoader.displayImage(toUri(urls.get(position)), imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后所有页重新生成
			return POSITION_NONE;
		}
	}

	/**
	 * 本地路径补上file://，已有协议的地址不变
	 */
	protected static String toUri(String path) {
		// An empty path gives null, which the loader treats as an empty URI and shows the
		// placeholder.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		if (path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}
}
