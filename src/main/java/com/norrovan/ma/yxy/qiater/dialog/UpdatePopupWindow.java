/*
 * A full-screen popup that pages through three fixed welcome images in a ViewPager, with three
 * indicator images that mark the selected page. The constructor builds the view, fills the image
 * list and connects the adapter and page listener, but it does not show the window. Any touch that
 * reaches the root view dismisses the popup. On the last page a start button appears that also
 * dismisses it. currIndex keeps the previously selected page, so the listener can tell which way
 * the user moved.
 */
package com.norrovan.ma.yxy.qiater.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class UpdatePopupWindow extends PopupWindow {

	private Button btn_start;
	RelativeLayout mMenuView;
	private Activity context;

	ViewPager pager;

	List<Integer> data;

	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	/**
	 * The page last passed to onPageSelected. It starts at 0 to match the pager's first page.
	 */
	private int currIndex = 0;

	public UpdatePopupWindow(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = (RelativeLayout) inflater.inflate(
				R.layout.updateresume_app, null);

		// The order of these ids is the page order: index 0 is the first page, and getCount
		// returns this list's size, 3.
		data = new ArrayList<Integer>();
		data.add(R.drawable.welcome1);
		data.add(R.drawable.welcome2);
		data.add(R.drawable.welcome3);

		this.setContentView(mMenuView);
		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听，触屏即销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This fires only for touches that no child view handles. Returning true marks the
				// event as consumed.
				dismiss();
				return true;
			}
		});
		btn_start = (Button) mMenuView.findViewById(R.id.btn_start);
		pager = (ViewPager) mMenuView.findViewById(R.id.pager);

		mPage0 = (ImageView) mMenuView.findViewById(R.id.page0);
		mPage1 = (ImageView) mMenuView.findViewById(R.id.page1);
		mPage2 = (ImageView) mMenuView.findViewById(R.id.page2);

		// The adapter holds the same list object as data, so the page count and images both come
		// from it.
		pager.setAdapter(new UpdateViewPagerAdapter(data));

		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private class UpdateViewPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private List<Integer> images;

		UpdateViewPagerAdapter(List<Integer> images) {
			this.images = images;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			inflater = context.getLayoutInflater();
			// With attachToRoot set to false, the container only supplies the layout params. The
			// view is added by hand below.
			View imageLayout = inflater.inflate(R.layout.resume_app, view,
					false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.iv_resume);
			// The image is set as the background rather than the source, so it stretches to the
			// view's bounds.
			imageView.setBackgroundResource(images.get(position));
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Reacts only to page selection. The two scroll callbacks are left empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				btn_start.setVisibility(View.GONE);
				mPage0.setImageDrawable(context.getResources().getDrawable(
						R.drawable.library_ic_types_select));
				mPage1.setImageDrawable(context.getResources().getDrawable(
						R.drawable.library_ic_types_unselect));
				// For example, going back from page 1 to page 0 gives currIndex 1 == 0 + 1, so a
				// translation from 1 to 0 is built.
				if (currIndex == (position + 1)) {
					animation = new TranslateAnimation(position + 1, position,
							0, 0);
				}
				break;
			case 1:
				btn_start.setVisibility(View.GONE);
				mPage1.setImageDrawable(context.getResources().getDrawable(
						R.drawable.library_ic_types_select));
				mPage0.setImageDrawable(context.getResources().getDrawable(
						R.drawable.library_ic_types_unselect));
				mPage2.setImageDrawable(context.getResources().getDrawable(
						R.drawable.library_ic_types_unselect));
				// currIndex 0 means the user moved forward from page 0, and currIndex 2 means the
				// user moved back from page 2.
				if (currIndex == (position - 1)) {
					animation = new TranslateAnimation(position - 1, position,
							0, 0);
				} else if (currIndex == (position + 1)) {
					animation = new TranslateAnimation(position + 1, position,
							0, 0);
				}
				break;
			case 2:
				btn_start.setVisibility(View.VISIBLE);
				// A new listener replaces the old one each time page 2 is selected, so a click
				// still dismisses only once.
				btn_start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				mPage2.setImageDrawable(context.getResources().getDrawable(
						R.drawable.library_ic_types_select));
				mPage1.setImageDrawable(context.getResources().getDrawable(
						R.drawable.library_ic_types_unselect));
				if (currIndex == (position - 1)) {
					animation = new TranslateAnimation(position - 1, position,
							0, 0);
				} else if (currIndex == (position + 1)) {
					animation = new TranslateAnimation(position + 1, position,
							0, 0);
				}
				break;
			}
			// This is recorded here so that the next selection is compared against this page.
			currIndex = position;

			animation.setFillAfter(true);
			animation.setDuration(300);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
	}
}
