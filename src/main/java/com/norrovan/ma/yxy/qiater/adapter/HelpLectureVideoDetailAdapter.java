/*
 * Binds a RecyclerView of related videos in which each item view holds a top and a bottom card for
 * list indexes 2N and 2N+1. Each item view is half of the screen width less 12dp wide and fills
 * its parent's height. The card whose ykvid equals selectedId gets an orange background and every
 * other card gets gray. Tapping a card reports its flat index and HallDto to the
 * OnVideoSelectedListener, stores its ykvid as selectedId and rebinds everything, so the highlight
 * moves to that card. Cards flagged isBlankHallDto or past the end of the list are made invisible.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.hall.HallDto;
import com.norrovan.ma.yxy.qiater.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpLectureVideoDetailAdapter extends RecyclerView.Adapter<HelpLectureVideoDetailAdapter.ViewHolder>  {

	float density;
	private Activity activity;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HallDto> videoDtos = new ArrayList<HallDto>();
	private OnVideoSelectedListener onVideoSelectedListener;
	private String title;
	/**
	 * ykvid of the highlighted video; null means nothing is highlighted.
	 */
	private String selectedId;
	private String classify;
	

	public HelpLectureVideoDetailAdapter(Activity activity,List<HallDto> videoDtos,String typeid) {
		this.activity = activity;
		this.mContext = activity.getApplicationContext();
		this.videoDtos =videoDtos;
		mInflater = LayoutInflater.from(activity);
	}
	/**
	 * The refresh is only requested here, and binding runs on a later layout pass, so the
	 * selectedId assigned next is what gets drawn.
	 */
	public void setInfos(List<HallDto> videoDtos,String selectedId){
		this.videoDtos = videoDtos;
		notifyDataSetChanged();
		this.selectedId = selectedId;
	}
	public void setInfos(List<HallDto> videoDtos){
		this.videoDtos = videoDtos;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	public void setOnVideoSelectedListener(OnVideoSelectedListener onVideoSelectedListener){
		this.onVideoSelectedListener = onVideoSelectedListener;
	}
	@Override
	public int getItemCount() {
		// Item count is the list size halved and rounded up; for example, 7 videos give 3 + 1 = 4
		// items, and the last item has no bottom card.
		return videoDtos.size()/2+videoDtos.size()%2;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
	      if(position*2<videoDtos.size()){
	    	 final HallDto dtoTop = videoDtos.get(position*2);
	    	 if(dtoTop!=null){
	    		 // Blank placeholder entries keep their slot but are not shown or made clickable.
	    		 if(dtoTop.isBlankHallDto){
	    			 holder.rl_video_other_chapters_top.setVisibility(View.INVISIBLE);
	    		 }else{
	    			holder.rl_video_other_chapters_top.setVisibility(View.VISIBLE);
	    			if(!TextUtils.isEmpty(dtoTop.title)){
	    				// A fixed source label is appended to the title; with an empty title, the
	    				// card keeps whatever text it had before.
	    				holder.tv_video_other_chapters_top.setText(dtoTop.title+" (来源：优酷" +")");
	    			}
	    			// Both branches set a background, so a recycled holder never keeps a stale
	    			// highlight; a match needs a non-null selectedId and a non-empty ykvid.
	    			if(selectedId!=null&&!TextUtils.isEmpty(dtoTop.ykvid)&&selectedId.equals(dtoTop.ykvid)){
	    				holder.rl_video_other_chapters_top.setBackgroundResource(R.drawable.btn_orange);
	    			}else{
	    				holder.rl_video_other_chapters_top.setBackgroundResource(R.drawable.btn_gray);
	    			}
			    	holder.rl_video_other_chapters_top.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								if(onVideoSelectedListener!=null){
									// The listener gets the flat list index, not the adapter
									// position; for example, the top card at position 3 reports
									// index 6.
									onVideoSelectedListener.OnVideoSelected(position*2,dtoTop);
								}
								// selectedId is updated even when no listener is set, and the full
								// refresh turns the previously highlighted card gray.
								selectedId = dtoTop.ykvid;
								notifyDataSetChanged();
							} catch (Exception e) {
							}
						}
					});
	    		 }
	    	 }
	      }else{
	    	  // Past the end of the list, the top card is hidden.
	    	  holder.rl_video_other_chapters_top.setVisibility(View.INVISIBLE);
	      }
		if (position*2 + 1 < videoDtos.size()) {
			final HallDto dtoBottom = videoDtos.get(position*2 + 1);
			if (dtoBottom != null) {
			  if(dtoBottom.isBlankHallDto){
				holder.rl_video_other_chapters_bottom.setVisibility(View.INVISIBLE);
			  }else {
				holder.rl_video_other_chapters_bottom.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(dtoBottom.title)) {
					holder.tv_video_other_chapters_bottom.setText(dtoBottom.title+" (来源：优酷)");
				}
				if (selectedId != null&& !TextUtils.isEmpty(dtoBottom.ykvid)&&selectedId.equals(dtoBottom.ykvid)) {
					holder.rl_video_other_chapters_bottom.setBackgroundResource(R.drawable.btn_orange);
				} else {
					holder.rl_video_other_chapters_bottom.setBackgroundResource(R.drawable.btn_gray);
				}
				holder.rl_video_other_chapters_bottom.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							if(onVideoSelectedListener!=null){
								// The bottom card reports index position*2+1; for example,
								// position 3 reports 7.
								onVideoSelectedListener.OnVideoSelected(position*2+1,dtoBottom);
							}
							selectedId = dtoBottom.ykvid;
							notifyDataSetChanged();
						} catch (Exception e) {
						}
					}
				});
			  }
			}
		}else{
			// With an odd count, the last item's bottom card is hidden here.
			holder.rl_video_other_chapters_bottom.setVisibility(View.INVISIBLE);
		}
	 }
	 /**
	  * Callback for a card tap, given the card's index in the flat list and its HallDto.
	  */
	 public interface OnVideoSelectedListener{
	 	public abstract void OnVideoSelected(int position,HallDto videoDto);
     }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing false leaves attaching the view to the RecyclerView itself.
		View view = mInflater.inflate(R.layout.video_list_item_relate_videos,  parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.ll_video_other_chapters_root = (LinearLayout)view.findViewById(R.id.ll_video_other_chapters_root);
		viewHolder.rl_video_other_chapters_top = (RelativeLayout)view.findViewById(R.id.rl_video_other_chapters_top);
		viewHolder.rl_video_other_chapters_bottom = (RelativeLayout)view.findViewById(R.id.rl_video_other_chapters_bottom);
		viewHolder.tv_video_other_chapters_top = (TextView)view.findViewById(R.id.tv_video_other_chapters_top);
		viewHolder.tv_video_other_chapters_bottom = (TextView)view.findViewById(R.id.tv_video_other_chapters_bottom);
		int width = DensityUtil.getScreenWidth(activity)-DensityUtil.dip2px(mContext, 12);
		// The width is half of the row width computed above, and -1 is MATCH_PARENT for the
		// height; for example, 1068 gives 534.
		viewHolder.ll_video_other_chapters_root.setLayoutParams(new ViewGroup.LayoutParams(width/2, -1));
		return viewHolder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder{
		LinearLayout ll_video_other_chapters_root;
		RelativeLayout rl_video_other_chapters_top;
		RelativeLayout rl_video_other_chapters_bottom;
		TextView tv_video_other_chapters_top;
		TextView tv_video_other_chapters_bottom;
		public ViewHolder(View view) {
			super(view);
		}
	}
}
