/*
 * Lays out a flat list of HallDto entries as a two-column grid, where list row n shows the entries
 * at indices 2n and 2n+1. Each row is sized from the screen width, then bound with titles and
 * images through the shared ImageLoader. Tapping a filled cell opens YoukuPlayerActivity when
 * BaseApplication.isSupportedCpu is set, or VideoWebViewActivity otherwise, and passes the entry
 * as the "hallDto" extra. setInfos swaps in a new list and redraws the rows.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.VideoWebViewActivity;
import com.norrovan.ma.yxy.qiater.activity.YoukuPlayerActivity;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherVideoDto;
import com.norrovan.ma.yxy.qiater.utils.DensityUtil;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.custom.BorderImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonHomepageVideoAdapter extends BaseAdapter{
	private Context mContext;
	private Activity activity;
	/**
	 * Holds the entries in pairs: index 2n is the left cell of row n and 2n+1 the right cell, so
	 * this list has about twice as many items as the adapter has rows.
	 */
	private List<HallDto> videoDtos=new ArrayList<>();
	float density;
	private String classify;
	private String category;
	private String title;
	private ImageLoader imageLoader;

	public PersonHomepageVideoAdapter(Activity activity, List<HallDto> videoDtos, ImageLoader  imageLoader) {
		this.activity = activity;
		this.mContext=activity.getApplicationContext();
		// The caller's list replaces the empty one made at the field and is used directly; it must
		// not be null, since getCount calls size on it.
		this.videoDtos = videoDtos;
		this.imageLoader=imageLoader;
	}

	public void setInfos(List<HallDto> videoDtos){
		this.videoDtos=videoDtos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Half the size rounded up: 5 entries give 5/2 + 5%2 = 2 + 1 = 3 rows, with only a left
		// cell in the last row; 0 entries give no rows.
		return videoDtos.size() / 2 + videoDtos.size() % 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_list_item_secondclass, null);
			// The row is the screen width less a 12 dp margin, and its height is three quarters of
			// one half-width cell; a 1044 px width gives (1044 / 2) * 0.75 = 391.5, truncated to
			// 391 px by the cast.
			int width = DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(mContext, 12);
			// The row was inflated with a null parent, so it has no list layout params of its own
			// and gets explicit AbsListView ones here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, (int)((width / 2) * 0.75)));

			holder = new ViewHolder();
			holder.fl_video_1 = (RelativeLayout) convertView.findViewById(R.id.fl_video_1);
			holder.iv_video_1 = (BorderImageView) convertView.findViewById(R.id.iv_video_1);
			holder.iv_video_title_1 = (TextView) convertView.findViewById(R.id.iv_video_title_1);

			holder.fl_video_2 = (RelativeLayout) convertView.findViewById(R.id.fl_video_2);
			holder.iv_video_2 = (BorderImageView) convertView.findViewById(R.id.iv_video_2);
			holder.iv_video_title_2 = (TextView) convertView.findViewById(R.id.iv_video_title_2);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A title is written only when the subject is non-empty, so an entry with no subject
		// leaves whatever text the recycled row held from an earlier binding.
		if (position * 2 < videoDtos.size() && videoDtos.get(position * 2) != null) {
			if (!TextUtils.isEmpty(videoDtos.get(position * 2).subject)) {
				holder.iv_video_title_1.setText("  "+videoDtos.get(position * 2).subject);
			}
		}
		if (position * 2 + 1 < videoDtos.size() && videoDtos.get(position * 2 + 1) != null) {
			if (!TextUtils.isEmpty(videoDtos.get(position * 2+1).subject)) {
				holder.iv_video_title_2.setText("  "+videoDtos.get(position * 2 + 1).subject);
			}
		}

		//加载图片
		if (position * 2 < videoDtos.size() && videoDtos.get(position * 2) != null) {
			// lecture_default_img is passed to Utils.getOptions to build the display options for
			// the left cell's image.
			imageLoader.displayImage(videoDtos.get(position * 2).img,holder.iv_video_1, Utils.getOptions(R.drawable.lecture_default_img));
		}
		if (position * 2 + 1 < videoDtos.size() && videoDtos.get(position * 2 + 1) != null) {
			imageLoader.displayImage(videoDtos.get(position * 2 + 1).img,holder.iv_video_2, Utils.getOptions(R.drawable.lecture_default_img));
		}

		// The listener captures this bind's position, so each bind replaces the cell's listener
		// with one for the current row; empty cells get no new listener here and are hidden
		// further down.
		if (position * 2 < videoDtos.size() && videoDtos.get(position * 2) != null) {
			holder.fl_video_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Any exception from building or starting the intent is swallowed, so a failed
					// tap does nothing.
					try {
						if(BaseApplication.isSupportedCpu){
							Intent intent = new Intent(mContext, YoukuPlayerActivity.class);
							// mContext is the application context, and starting an activity from
							// outside an activity needs FLAG_ACTIVITY_NEW_TASK.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The entry is cast to Serializable for the extra; if the cast fails,
							// the ClassCastException is caught below.
							intent.putExtra("hallDto", (Serializable) videoDtos.get(position*2));
							mContext.startActivity(intent);
						}else{
							Intent intent = new Intent(mContext, VideoWebViewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("hallDto", (Serializable) videoDtos.get(position*2));
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
					}
				}

			});
		}
		if (position * 2 + 1 < videoDtos.size() && videoDtos.get(position * 2+1) != null) {
			holder.fl_video_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if(BaseApplication.isSupportedCpu){
							Intent intent = new Intent(mContext, YoukuPlayerActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("hallDto", (Serializable) videoDtos.get(position*2+1));
							mContext.startActivity(intent);
						}else{
							Intent intent = new Intent(mContext, VideoWebViewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("hallDto", (Serializable) videoDtos.get(position*2+1));
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
					}
				}

			});
		}
		// INVISIBLE rather than GONE keeps the empty cell's space, so the single entry of an odd
		// last row stays in the left column at half width.
		if (position * 2 < videoDtos.size() && videoDtos.get(position * 2) != null) {
			holder.fl_video_1.setVisibility(View.VISIBLE);
		}else{
			holder.fl_video_1.setVisibility(View.INVISIBLE);
		}
		if (position * 2 + 1 < videoDtos.size() && videoDtos.get(position * 2+1) != null) {
			holder.fl_video_2.setVisibility(View.VISIBLE);
		}else{
			holder.fl_video_2.setVisibility(View.INVISIBLE);
		}


		return convertView;
	}

	private HallDto convert(HallTeacherVideoDto hallTeacherVideoDto){
		HallDto hallDto=new HallDto();
		return null;
	}

	/**
	 * Holds the views of both cells in one row, found once at inflate time and kept in the row's
	 * tag for reuse.
	 */
	static class ViewHolder {
		RelativeLayout fl_video_1;
		BorderImageView iv_video_1;
		TextView iv_video_title_1;
		RelativeLayout fl_video_2;
		BorderImageView iv_video_2;
		TextView iv_video_title_2;
	}


}
