/*
 * Shows a flat list of HallDto lectures as rows of two tiles, so row N binds the items at indexes
 * 2N and 2N+1. For each tile present, getView sets its caption, loads its image through the shared
 * ImageLoader and installs a click handler; tiles with no item are hidden. A click opens
 * YoukuPlayerActivity or VideoWebViewActivity, depending on BaseApplication.isSupportedCpu, and
 * passes the tapped HallDto and the category given at construction. setInfos swaps in a new list
 * and refreshes the rows.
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
import com.norrovan.ma.yxy.qiater.utils.DensityUtil;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.custom.BorderImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HelpLectureAdapterSecondClass extends BaseAdapter {

	float density;
	private Activity activity;
	private Context mContext;
	private ImageLoader imageLoader;
	/**
	 * Holds whatever list reference the constructor or setInfos was given, and every index lookup
	 * goes through it.
	 */
	private List<HallDto> videoDtos = new ArrayList<HallDto>();
	private String title;
	/**
	 * Set once from parentCategory and sent unchanged as the "category" extra for every tile
	 * click.
	 */
	private String category;
	private String classify;

	/**
	 * mContext is the application context, and it is used both to inflate rows and to start
	 * activities.
	 */
	public HelpLectureAdapterSecondClass(Activity activity,List<HallDto> videoDtos,ImageLoader imageLoader,String typeid,String parentCategory) {
		this.activity = activity;
		this.mContext = activity.getApplicationContext();
		this.videoDtos =videoDtos;
		this.imageLoader = imageLoader;
		category = parentCategory;
	}
	public void setInfos(List<HallDto> videoDtos){
		this.videoDtos = videoDtos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Number of rows is half the item count rounded up; for example, 5 items give 5/2 + 5%2 =
		// 2 + 1 = 3 rows, and the last row has only a left tile.
		return videoDtos.size()/2+videoDtos.size()%2;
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
	    		// Row width is the screen width less 12dp, and height is a quarter of it; for
	    		// example, width 1068 gives 1068/2 = 534 (integer division), then 534*0.5 = 267.
	    		int width = DensityUtil.getScreenWidth(activity)-DensityUtil.dip2px(mContext, 12);
	    		int height = (int) (width/2*0.5);
	    		convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
	        	// The holder is kept in the row's tag so a recycled row skips the findViewById
	        	// lookups.
	        	holder = new ViewHolder();
	        	holder.fl_video_1 = (RelativeLayout) convertView.findViewById(R.id.fl_video_1);
	        	holder.iv_video_1 = (BorderImageView) convertView.findViewById(R.id.iv_video_1);
	        	holder.iv_video_title_1 = (TextView) convertView.findViewById(R.id.iv_video_title_1);
	        	holder.fl_video_2 = (RelativeLayout) convertView.findViewById(R.id.fl_video_2);
	        	holder.iv_video_2 = (BorderImageView) convertView.findViewById(R.id.iv_video_2);
	        	holder.iv_video_title_2 = (TextView) convertView.findViewById(R.id.iv_video_title_2);
	            convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder)convertView.getTag();
	        }
	      //设置title
			if(position*2<videoDtos.size()&&videoDtos.get(position*2)!=null){
				if(!TextUtils.isEmpty(videoDtos.get(position*2).title)){
					holder.iv_video_title_1.setText("  "+videoDtos.get(position*2).title);
				}
			}
			// Subject is applied after title, so a non-empty subject replaces the title; both get
			// a two-space prefix.
			if(position*2<videoDtos.size()&&videoDtos.get(position*2)!=null){
				if(!TextUtils.isEmpty(videoDtos.get(position*2).subject)){
					holder.iv_video_title_1.setText("  "+videoDtos.get(position*2).subject);
				}
			}
			if(position*2+1<videoDtos.size()&&videoDtos.get(position*2+1)!=null){
				if(!TextUtils.isEmpty(videoDtos.get(position*2+1).title)){
					holder.iv_video_title_2.setText("  "+videoDtos.get(position*2+1).title);
				}
			}
			if(position*2+1<videoDtos.size()&&videoDtos.get(position*2+1)!=null){
				if(!TextUtils.isEmpty(videoDtos.get(position*2+1).subject)){
					holder.iv_video_title_2.setText("  "+videoDtos.get(position*2+1).subject);
				}
			}
	    //设置图片
				if(position*2<videoDtos.size()&&videoDtos.get(position*2)!=null){
					// Image options are built from lecture_default_img through Utils.getOptions.
					imageLoader.displayImage(videoDtos.get(position*2).img,  holder.iv_video_1, 
							Utils.getOptions(R.drawable.lecture_default_img));
				}
				if(position*2+1<videoDtos.size()&&videoDtos.get(position*2+1)!=null){
					imageLoader.displayImage(videoDtos.get(position*2+1).img, holder.iv_video_2,
							Utils.getOptions(R.drawable.lecture_default_img));
				}
	   //设置点击事件
			if(position*2<videoDtos.size()&&videoDtos.get(position*2)!=null){
				// The listener captures the row position and reads the list only when clicked, so
				// it uses whatever list setInfos last installed.
				holder.fl_video_1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// The two branches differ only in the target activity; both carry the
							// same "hallDto" and "category" extras.
							if (BaseApplication.isSupportedCpu) {
							Intent intentf = new Intent(mContext,YoukuPlayerActivity.class);
							// NEW_TASK is required because the intent is started from the
							// application context rather than from an activity.
							intentf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentf.putExtra("hallDto", videoDtos.get(position*2));
							intentf.putExtra("category", category);
							mContext.startActivity(intentf);
							} else {
								Intent intentf = new Intent(mContext,VideoWebViewActivity.class);
								intentf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intentf.putExtra("hallDto", videoDtos.get(position*2));
								intentf.putExtra("category", category);
								mContext.startActivity(intentf);
							}
						} catch (Exception e) {
						}
					}
				});
			}
			if(position*2+1<videoDtos.size()&&videoDtos.get(position*2+1)!=null){
				holder.fl_video_2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							if (BaseApplication.isSupportedCpu) {
							Intent intentf = new Intent(mContext,YoukuPlayerActivity.class);
							intentf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentf.putExtra("hallDto", videoDtos.get(position*2+1));
							intentf.putExtra("category", category);
							mContext.startActivity(intentf);
							} else {
								Intent intentf = new Intent(mContext,VideoWebViewActivity.class);
								intentf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intentf.putExtra("hallDto", videoDtos.get(position*2+1));
								intentf.putExtra("category", category);
								mContext.startActivity(intentf);
							}
						} catch (Exception e) {
						}
					}
				});
			}
        //设置显示还是隐藏
			if(position*2<videoDtos.size()&&videoDtos.get(position*2)!=null){
				holder.fl_video_1.setVisibility(View.VISIBLE);
			}else{
				holder.fl_video_1.setVisibility(View.INVISIBLE);
			}
			if(position*2+1<videoDtos.size()&&videoDtos.get(position*2+1)!=null){
				holder.fl_video_2.setVisibility(View.VISIBLE);
			}else{
				holder.fl_video_2.setVisibility(View.INVISIBLE);
			}
	        return convertView;
	    }
	
	  static class ViewHolder {
			RelativeLayout fl_video_1;
			BorderImageView iv_video_1;
			TextView iv_video_title_1;
			RelativeLayout fl_video_2;
			BorderImageView iv_video_2;
			TextView iv_video_title_2;
	    }
	}
