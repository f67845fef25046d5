/*
 * Shows teachers two to a row, so row N covers list indexes 2N and 2N+1. Each half is a
 * HelpTeacherListItemView filled through its setData, which receives the context, the activity,
 * the image loader, that teacher's HallTeacherDto and the row position. A half with no teacher,
 * such as the right side of the last row for an odd count, is made invisible.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.hall.teacher.HallTeacherDto;
import com.norrovan.ma.yxy.qiater.viewItem.HelpTeacherListItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HelpTeacherListAdapter extends BaseAdapter {

	float density;
	private Activity activity;
	private Context mContext;
	private ImageLoader imageLoader;
	private List<HallTeacherDto> videoDtos = new ArrayList<HallTeacherDto>();

	public HelpTeacherListAdapter(Activity activity,List<HallTeacherDto> videoDtos,ImageLoader imageLoader) {
		this.activity = activity;
		this.mContext = activity.getApplicationContext();
		this.videoDtos =videoDtos;
		this.imageLoader = imageLoader;
	}
	public void setInfos(List<HallTeacherDto> videoDtos){
		this.videoDtos = videoDtos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Row count is half the teacher count rounded up; for example, 3 teachers give 1 + 1 = 2
		// rows.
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
	    	  convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.teacher_list_item, null);
	    	  holder = new ViewHolder();
	    	  holder.htlv_view1 = (HelpTeacherListItemView) convertView.findViewById(R.id.htlv_view1);
	    	  holder.htlv_view2 = (HelpTeacherListItemView) convertView.findViewById(R.id.htlv_view2);
	        convertView.setTag(holder);
	      } else {
	    	  holder = (ViewHolder)convertView.getTag();
	      }

		 if(position*2<videoDtos.size()&&videoDtos.get(position*2)!=null){
			 // Both views get the row position rather than the item index; for example, row 2
			 // passes 2 for items 4 and 5.
			 holder.htlv_view1.setData(mContext,activity,imageLoader,videoDtos.get(position*2),position);
		 }
			
		 if(position*2+1<videoDtos.size()&&videoDtos.get(position*2+1)!=null){
			 holder.htlv_view2.setData(mContext,activity,imageLoader,videoDtos.get(position*2+1),position);
		 }
		  
		  // INVISIBLE keeps the missing half's space, and setting visibility on every bind resets
		  // recycled rows.
		  if(position*2<videoDtos.size()&&videoDtos.get(position*2)!=null){
			  holder.htlv_view1.setVisibility(View.VISIBLE);
		  }else{
			  holder.htlv_view1.setVisibility(View.INVISIBLE);
		  }
		  if(position*2+1<videoDtos.size()&&videoDtos.get(position*2+1)!=null){
			  holder.htlv_view2.setVisibility(View.VISIBLE);
		  }else{
			  holder.htlv_view2.setVisibility(View.INVISIBLE);
		  }
	        return convertView;
	    }
	
	  static class ViewHolder {
		    HelpTeacherListItemView htlv_view1;
		    HelpTeacherListItemView htlv_view2;
	    }
	}
