/*
 * Shows a list of help video categories, each row holding a title and a two-column VideoGridView
 * of that category's halls. setInfos swaps the category list and builds one VideoGridViewAdapter
 * per category, and getView picks that adapter by row position. Tapping a title calls the
 * registered HelpLectureAdapterListener with the category's title and _id. Tapping a video starts
 * YoukuPlayerActivity when BaseApplication.isSupportedCpu is true and VideoWebViewActivity
 * otherwise; in both cases the hall, the category title and a fromActivity of 5 are passed.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseApplication;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.VideoWebViewActivity;
import com.norrovan.ma.yxy.qiater.activity.YoukuPlayerActivity;
import com.norrovan.ma.yxy.qiater.models.hall.HallData;
import com.norrovan.ma.yxy.qiater.utils.LiveUtils;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.VideoGridView;
import com.norrovan.ma.yxy.qiater.widget.custom.LiveVideoImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助适配器
 *
 */
public class HelpLectureAdapter extends BaseAdapter {
	
	/**
	 * 一级类名称
	 */
	private String title;
	/**
	 * 二级类名称
	 */
	private String classify;
	/**
	 * 一级类型id
	 */
	private String parentCategory;
	/**
	 * getItemViewType only ever returns TYPE_ITEM, so getView always builds a category row.
	 */
	private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
	private ImageLoader imageLoader;
	private Context mContext;
	private FragmentActivity activity;
	private List<HallData> hallDatas;
	/**
	 * One grid adapter per category, built in setInfos and indexed by row position.
	 */
	ArrayList<VideoGridViewAdapter> adapterList = new ArrayList<VideoGridViewAdapter>();
	
	static class ViewHolder {
		TextView siteTile;
		RelativeLayout categoryContainer;
		ImageView siteArrow;
		VideoGridView siteGridView;
	}
	
	float density;
	private Fragment fragment;
	public HelpLectureAdapter(FragmentActivity activity, List<HallData> hallDatas, ImageLoader imageLoader) {
        this.activity = activity;
        // The application context is used for inflating rows, showing messages and starting
        // activities.
        this.mContext = activity.getApplicationContext();
        this.hallDatas = hallDatas;
        this.imageLoader = imageLoader;
	}
	
	/**
	 * 设置数据
	 * @param list
	 */
	public void setInfos(List<HallData> list) {

		this.hallDatas = list;
		notifyDataSetChanged();
		// The grid adapters are rebuilt from scratch so that index i matches row i; three
		// categories give three adapters.
		adapterList.clear();
		for (int i = 0; i < list.size(); i++) {
			VideoGridViewAdapter vva = new VideoGridViewAdapter(activity, hallDatas.get(i).halls, imageLoader);
			adapterList.add(vva);
		}
 		// An empty list shows a message that loading is finished, and any exception while showing
 		// it is printed instead of thrown.
 		if (list.size() == 0) {
			try {
				UilsBase.showMsgL(mContext,  "已加载完成！");
			} catch (Exception e) {
				Utils.print(e);
			}
		}
	}

	@Override
	public int getCount() {
		return hallDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return hallDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return TYPE_ITEM;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
            	view = LiveUtils.getBlankView(mContext, activity);
            	break;
            case TYPE_ITEM:
        		// A row is inflated only when nothing is recycled; the holder then goes in the tag
        		// for later binds.
        		if (convertView == null) {
        			LayoutInflater lif = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        			convertView = lif.inflate(R.layout.video_list_item_firstclass, null);
        			holder = new ViewHolder();
        			
        			holder.siteTile = (TextView) convertView.findViewById(R.id.siteTitle);
        			holder.siteGridView = (VideoGridView) convertView.findViewById(R.id.grid_view);
        			holder.categoryContainer = (RelativeLayout) convertView.findViewById(R.id.categoryContainer);
        			holder.siteArrow = (ImageView) convertView.findViewById(R.id.siteArrow);
        			convertView.setTag(holder);
        		} else {
	        		// A recycled LiveVideoImageView carries no ViewHolder, so a fresh category row
	        		// is inflated in its place.
	        		if (convertView instanceof LiveVideoImageView) {
	        			LayoutInflater lif = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        			convertView = lif.inflate(R.layout.video_list_item_firstclass, null);
	        			holder = new ViewHolder();
	        			
	        			holder.siteTile = (TextView) convertView.findViewById(R.id.siteTitle);
	        			holder.siteGridView = (VideoGridView) convertView.findViewById(R.id.grid_view);
	        			holder.categoryContainer = (RelativeLayout) convertView.findViewById(R.id.categoryContainer);
	        			holder.siteArrow = (ImageView) convertView.findViewById(R.id.siteArrow);
	        			convertView.setTag(holder);
	        		} else {
	        			holder = (ViewHolder) convertView.getTag();
	        		}
        		}
        		String name = hallDatas.get(position).title;
        		// An empty title leaves whatever text the recycled row showed before.
        		if (!TextUtils.isEmpty(name))
        		holder.siteTile.setText(name);
        		holder.categoryContainer.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				try {
        					// If no listener was set, the resulting NullPointerException is caught
        					// and printed, so the tap does nothing.
        					helpLectureAdapterListener.goSecondClass(hallDatas.get(position).title, hallDatas.get(position)._id);
        				} catch (Exception e) {
        					Utils.print(e);
        				}
        			}
        		});
        		// A fresh adapter is built on every bind and then replaced by the cached one
        		// whenever setInfos has filled adapterList. When only the constructor has run, the
        		// list is empty and the fresh adapter is used.
        		VideoGridViewAdapter ia = new VideoGridViewAdapter(activity, hallDatas.get(position).halls, imageLoader);
        		if (adapterList.size() > 0)
        		ia  = adapterList.get(position);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				// The grid fills its parent, has a transparent background (colour 0) and shows two
				// columns.
				holder.siteGridView.setLayoutParams(params);
				holder.siteGridView.setBackgroundColor(0);
				holder.siteGridView.setNumColumns(2);
				holder.siteGridView.setAdapter(ia);
				// position is the category row and position2 the video within it, so row 1, tile 3
				// sends hallDatas.get(1).halls.get(3).
				holder.siteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position2, long id) {
						try {
							// The player is chosen by BaseApplication.isSupportedCpu; both
							// branches send the same extras.
							if (BaseApplication.isSupportedCpu){
								Intent intent = new Intent(mContext , YoukuPlayerActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须的，用Application Context启动Activity
								intent.putExtra("hallDto", hallDatas.get(position).halls.get(position2));
								intent.putExtra("category", hallDatas.get(position).title);
								intent.putExtra("fromActivity", 5);
								mContext.startActivity(intent);
							}else{
								Intent intent = new Intent(mContext, VideoWebViewActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须的，用Application Context启动Activity
								intent.putExtra("hallDto", hallDatas.get(position).halls.get(position2));
								intent.putExtra("category", hallDatas.get(position).title);
								intent.putExtra("fromActivity", 5);
								mContext.startActivity(intent);
							}
						} catch (Exception e) {
							Utils.print(e);
						}
					}
              	});
				view = convertView;
            	break;
        }
		return view;
	}
	
	/**
	 * 分类标题点击事件接口
	 */
	private HelpLectureAdapterListener helpLectureAdapterListener;
	/**
	 * Title taps reach this listener only after it has been set here.
	 */
	public void setHelpLectureAdapterListener(HelpLectureAdapterListener helpLectureAdapterListener) {
		this.helpLectureAdapterListener = helpLectureAdapterListener;
	}


	/**
	 * 分类标题点击接口
	 */
	public interface HelpLectureAdapterListener {
		/**
		 * 显示进入二级分类
		 * @param title 标题
		 * @param id 标题id
		 */
		void goSecondClass(String title, String id);
	}
}
