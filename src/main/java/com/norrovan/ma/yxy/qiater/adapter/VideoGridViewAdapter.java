/*
 * Binds a list of HallDto entries to grid cells, each showing an image fetched through ImageLoader
 * and a padded title. Only the three-argument constructor sets up the list, image loader, inflater
 * and screen size that getView relies on. Cell size is computed once, when a view is first
 * inflated, and is then reused through the ViewHolder tag.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.utils.DensityUtil;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.custom.BorderImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @filename VideoGridViewAdapter.java
 * @description 视频网格Adapter
 **/
public class VideoGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor's list reference, which is not copied; getCount treats null or
	 * empty as zero rows.
	 */
	private List<HallDto> list = new ArrayList<HallDto>();
	private ImageLoader imageLoader;
	private FragmentActivity activity;
	private int screenWidth = 0;
	private int screenHeight = 0;

	public VideoGridViewAdapter(Context c) {
		mContext = c;
	}

	/**
	 * constructor
	 * 
	 * @param activity
	 * @param list
	 */
	public VideoGridViewAdapter(FragmentActivity activity, List<HallDto> list, ImageLoader imageLoader) {
		this.activity = activity;
		this.list = list;
		this.imageLoader = imageLoader;
		this.initData();
	}

	private void initData() {
		// The inflater comes from the application context, while the screen size is read from the
		// activity's window.
		mContext = (Context) activity.getApplicationContext();
		Display display = activity.getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return (list == null || list.size() == 0) ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_item, null);

			// Two columns: half the screen width minus a 14dp margin, and the height is half that
			// width. On a 1080px screen where 14dp becomes 42px, the cell is 540 − 42 = 498px wide
			// and 249px tall.
			int itemwidth = (DensityUtil.getScreenWidth(activity) / 2) - DensityUtil.dip2px(mContext, 14);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemwidth, (int) (itemwidth * 0.5)));

			holder = new ViewHolder();
			holder.iv_video = (BorderImageView) convertView.findViewById(R.id.iv_video);
			holder.iv_video_title = (TextView) convertView.findViewById(R.id.iv_video_title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Two leading spaces offset the title from the cell edge.
		holder.iv_video_title.setText("  " + list.get(position).title);
		holder.iv_video.setTag(list.get(position).img);
		// The image URL is set as the view tag before the load starts. lecture_default_img serves
		// as the placeholder options passed to the loader.
		imageLoader.displayImage(list.get(position).img, holder.iv_video,
				Utils.getOptions(R.drawable.lecture_default_img));

		return convertView;
	}

	private static class ViewHolder {
		BorderImageView iv_video;
		TextView iv_video_title;
		FrameLayout fl_video;
	}

}
