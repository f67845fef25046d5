/*
 * Lists a teacher's lectures one per row and shows each row's subject. Tapping a row records it as
 * selected, redraws the list so that row shows its icon on a gray background, then opens
 * YoukuPlayerActivity or VideoWebViewActivity depending on BaseApplication.isSupportedCpu. The
 * intent carries the lecture and, when present, its classification title as "category".
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.VideoWebViewActivity;
import com.norrovan.ma.yxy.qiater.activity.YoukuPlayerActivity;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HelpTeacherAllLecturesAdapter extends BaseAdapter {


	private Activity activity;
	private Context mContext;
	private ImageLoader imageLoader;
	private List<HallDto> videoDtos = new ArrayList<HallDto>();
	/**
	 * Index of the tapped row, or -1 before any tap; because it is an index, it is kept when
	 * setInfos replaces the list.
	 */
	private int selectPosition = -1;

	public HelpTeacherAllLecturesAdapter(Activity activity,List<HallDto> videoDtos,ImageLoader imageLoader) {
		this.activity = activity;
		this.mContext = activity.getApplicationContext();
		this.videoDtos = videoDtos;
		this.imageLoader = imageLoader;
	}
	public void setInfos(List<HallDto> videoDtos){
		this.videoDtos = videoDtos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One row per lecture, unlike the paired adapters.
		return videoDtos.size();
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
	    	  // mContext is the application context, so the launches below add NEW_TASK.
	    	  convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.teacher_all_lectures_item, null);
	    	  holder = new ViewHolder();
	    	  holder.rl_course =  (RelativeLayout) convertView.findViewById(R.id.rl_course);
	    	  holder.iv_course_icon =  (ImageView) convertView.findViewById(R.id.iv_course_icon);
	    	  holder.tv_course_subject =  (TextView) convertView.findViewById(R.id.tv_course_subject);
	        convertView.setTag(holder);
	      } else {
	    	  holder = (ViewHolder)convertView.getTag();
		  }

	      // Text is set only for a non-null subject; otherwise a recycled row keeps its previous
	      // text.
	      if(videoDtos!=null&&videoDtos.get(position)!=null&&videoDtos.get(position).subject!=null){
	    	  holder.tv_course_subject.setText(videoDtos.get(position).subject);
	      }

	      // Both branches set the icon visibility and the background, so recycled rows drop a
	      // highlight they no longer own.
	      if(selectPosition!=-1&&selectPosition==position){
	    	  holder.iv_course_icon.setVisibility(View.VISIBLE);
	    	  holder.rl_course.setBackgroundResource(R.color.gray_bg_teacher_all_lectures);
	      }else{
	    	  holder.iv_course_icon.setVisibility(View.INVISIBLE);
	    	  holder.rl_course.setBackgroundResource(R.color.white);
	      }

	      holder.rl_course.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The selection is recorded and the list redrawn before the player is
					// launched.
					selectPosition = position;
					notifyDataSetChanged();
					if(videoDtos.get(position)!=null){
						final HallDto videoDto = videoDtos.get(position);
						try {
							if (BaseApplication.isSupportedCpu) {
								Intent intentf = new Intent(mContext,YoukuPlayerActivity.class);
								intentf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intentf.putExtra("hallDto", videoDto);
								// The "category" extra is added only when the lecture has a
								// classification with a non-null title; otherwise the intent has
								// no category.
								if(videoDto.hall_classify!=null&&videoDto.hall_classify.title!=null){
									intentf.putExtra("category",videoDto.hall_classify.title);
								}
								mContext.startActivity(intentf);
							} else {
								Intent intentf = new Intent(mContext,VideoWebViewActivity.class);
								intentf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intentf.putExtra("hallDto", videoDto);
								if(videoDto.hall_classify!=null&&videoDto.hall_classify.title!=null){
									intentf.putExtra("category",videoDto.hall_classify.title);
								}
								mContext.startActivity(intentf);
							}
						} catch (Exception e) {
						}
					}
				}
			  });
	      return convertView;
	    }	
	
	  static class ViewHolder {
	        RelativeLayout rl_course;
		  	ImageView iv_course_icon;
		  	TextView tv_course_subject;
	    }
	}
