/*
 * Feeds a list view with a blank header row at position 0 and then one row per DynamicDto,
 * optionally with a divider row after the first historyPosition items. Each item's row type is its
 * app_id: type 1 is drawn by DynamicItemView and type 7 by VoteItemView. Both receive this adapter
 * as data-change and content-click listener, so removals and taps come back through onDataChange
 * and contentClick. The setInfos overloads replace the list and set the divider state.
 * UpdateItemView merges an edited item into the list, or removes it, depending on the shared
 * Constants.delete flag.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.interfaces.ContentClickListener;
import com.norrovan.ma.yxy.qiater.interfaces.OnDataChangeListener;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.utils.BannerUtils;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.viewItem.DeviderItemView;
import com.norrovan.ma.yxy.qiater.viewItem.DynamicItemView;
import com.norrovan.ma.yxy.qiater.viewItem.VoteItemView;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewHomeAdapter extends BaseAdapter implements
		OnDataChangeListener,ContentClickListener {

	protected ImageLoader imageLoader;

	/**
	 * When this is anything other than 1, item and vote rows get the white rounded background.
	 */
	private int type_bg = 0;

	Activity activity;
	Context context;

	private ContentClickListener listener;

	private TouchInterceptViewPager viewPager;

	private boolean withGroup = false;

	/**
	 * -1 means no divider row; otherwise the divider sits at adapter position historyPosition + 1,
	 * and list items after it are shifted by two positions instead of one.
	 */
	private int historyPosition = -1;

	List<DynamicDto> list;

	/**
	 * Each constructor stores the activity both as activity and as context; fields left out keep
	 * their defaults (type_bg 0, listener and viewPager null).
	 */
	public NewHomeAdapter(Activity activity, List<DynamicDto> list,
			ImageLoader imageLoader) {
		this.list = list;
		this.activity = activity;
		this.context = activity;
		this.imageLoader = imageLoader;
	}

	public NewHomeAdapter(Activity activity, List<DynamicDto> list,
			ImageLoader imageLoader, int type_bg) {
		this.list = list;
		this.activity = activity;
		this.context = activity;
		this.imageLoader = imageLoader;
		this.type_bg = type_bg;
	}

	public NewHomeAdapter(Activity activity, List<DynamicDto> list,
			ImageLoader imageLoader,int type_bg,ContentClickListener listener) {
		this.list = list;
		this.activity = activity;
		this.context = activity;
		this.imageLoader = imageLoader;
		this.type_bg = type_bg;
		this.listener = listener;
	}

	public NewHomeAdapter(Activity activity, List<DynamicDto> list,
			ImageLoader imageLoader,int type_bg,TouchInterceptViewPager viewPager) {
		this.list = list;
		this.activity = activity;
		this.context = activity;
		this.imageLoader = imageLoader;
		this.type_bg = type_bg;
		this.viewPager = viewPager;
	}

	public NewHomeAdapter(Activity activity, List<DynamicDto> list,
			ImageLoader imageLoader, ContentClickListener listener) {
		this.list = list;
		this.activity = activity;
		this.context = activity;
		this.imageLoader = imageLoader;
		this.listener = listener;
	}

	public void setInfos(List<DynamicDto> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	/**
	 * Drops any divider by resetting historyPosition to -1.
	 */
	public void setInfos(List<DynamicDto> lists, boolean withGroup) {
		setInfos(lists);
		this.withGroup = withGroup;
		historyPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * With keephistoryPosition true, the divider stays where an earlier setInfos(lists, int) put
	 * it.
	 */
	public void setInfos(List<DynamicDto> lists, boolean withGroup,boolean keephistoryPosition) {
		setInfos(lists);
		this.withGroup = withGroup;
		if(!keephistoryPosition){
			historyPosition = -1;
		}
		notifyDataSetChanged();
	}

	/**
	 * With historyPosition 2, rows are header, item 0, item 1, divider, then item 2 onward.
	 */
	public void setInfos(List<DynamicDto> lists, int historyPosition) {
		setInfos(lists);
		this.historyPosition = historyPosition;
		try {
			Utils.print("historyPosition:" + historyPosition);
		} catch (Exception e) {
		}
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list yields 0 rows, not even the header; 5 items give 6 rows, or 7 when a
	 * divider is set.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (historyPosition == -1) {
			count = (list == null || list.size() == 0) ? 0 : (list.size() + 1);
		} else {
			count = (list == null || list.size() == 0) ? 0 : (list.size() + 2);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Maps position to position - 1 without the divider shift, so position 0 returns null, and
		// rows after a divider return the next item.
		if (position < getCount() && (position - 1) >= 0) {
			return list.get(position - 1);
		} else {
			return null;
		}
	}

	/**
	 * position is a list index, not an adapter position; the vote callback passes an
	 * already-shifted index.
	 */
	public void setItem(int position, DynamicDto dto) {
		list.set(position, dto);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (historyPosition == -1) {
			super.getItemViewType(position);
			if (position == 0) {
				return TYPE_HEADER;
			} else {
				try {
					return list.get(position - 1).app_id;
				} catch (Exception e) {
					return TYPE_ITEM;
				}
			}
		} else {
			super.getItemViewType(position);
			// Example with historyPosition 2: position 3 is the divider, position 2 reads list
			// index 1, and position 4 reads index 2.
			if (position == 0) {
				return TYPE_HEADER;
			} else if (position == (historyPosition + 1)) {
				return TYPE_DEVIDER;
			} else {
				// Any exception from list.get, such as an out-of-range index, falls back to an
				// ordinary item row.
				try {
					if (position < (historyPosition + 1)) {
						return list.get(position - 1).app_id;
					} else if (position > (historyPosition + 1)) {
						return list.get(position - 2).app_id;
					}
					return TYPE_ITEM;
				} catch (Exception e) {
					return TYPE_ITEM;
				}
			}
		}
	}

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_DEVIDER = 2;
	/**
	 * Equals the app_id value carried by vote items, since getItemViewType returns app_id
	 * directly.
	 */
	private static final int TYPE_VOTE = 7;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The first switch creates or reuses the row view for the type; the second binds the
		// DynamicDto to it.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_HEADER:
			// Header and divider rows are built fresh on every call, ignoring convertView.
			view = BannerUtils.getBlankView(context,activity);
			break;
		case TYPE_ITEM:
			if(convertView==null){
				DynamicItemView dy = new DynamicItemView(context, convertView,viewPager);
				convertView = dy;
				if(type_bg!=1){
					convertView.setBackgroundResource(R.drawable.text_white_bg_8dp);
				}
				convertView.setTag(dy.getViewTag());
			}else{
				// A recycled view of another class cannot be bound as a DynamicItemView, so a new
				// one replaces it.
				if(convertView!=null&&!(convertView instanceof DynamicItemView)){
					convertView = null;
					DynamicItemView dy = new DynamicItemView(context, convertView,viewPager);
					convertView = dy;
					if(type_bg!=1){
						convertView.setBackgroundResource(R.drawable.text_white_bg_8dp);
					}
					convertView.setTag(dy.getViewTag());
				}
			}
			break;
		case TYPE_DEVIDER:
			DeviderItemView divi = new DeviderItemView(context);
			view = divi;
			break;
		case TYPE_VOTE:
			if(convertView==null){
				VoteItemView viv = new VoteItemView(context, convertView,null);
				convertView = viv;
				if(type_bg!=1){
					convertView.setBackgroundResource(R.drawable.text_white_bg_8dp);
				}
				convertView.setTag(viv.getViewTag());
			}else{
				if(convertView!=null&&!(convertView instanceof VoteItemView)){
					convertView = null;
					VoteItemView viv = new VoteItemView(context, convertView,null);
					convertView = viv;
					if(type_bg!=1){
						convertView.setBackgroundResource(R.drawable.text_white_bg_8dp);
					}
					convertView.setTag(viv.getViewTag());
				}
			}
			break;
		default:
			break;
		}

		switch (type) {
		case TYPE_ITEM:
			DynamicDto dynamicDto;
			// Rows after the divider read list index position - 2, all others position - 1.
			if(historyPosition!=-1&&position > (historyPosition + 1)){
				dynamicDto = list.get(position - 2);
			}else{
				dynamicDto = list.get(position - 1);
			}
			((DynamicItemView) convertView).setData(activity,
					imageLoader,dynamicDto, false, true,position,convertView,this,this);
			view = convertView;
			break;
		case TYPE_VOTE:
			DynamicDto dto;
			if(historyPosition!=-1&&position > (historyPosition + 1)){
				dto = list.get(position - 2);
			}else{
				dto = list.get(position - 1);
			}
			((VoteItemView) convertView).setData(activity,
					imageLoader,dto, false, true,new VoteItemView.ItemUpdataCallback() {
				
				@Override
				public void itemUpdate(int position, DynamicDto dynamicDto) {
					setItem(position, dynamicDto);
				}
			},(historyPosition!=-1&&position > (historyPosition + 1)) ? position - 2 : position - 1,convertView,this,this);
			view = convertView;
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value returned by getItemViewType, app_id values included, to be
		// below this count.
		return 14 + 16;
	}

	@Override
	public void onDataChange(String _id) {
		// Every item whose _id equals the given id is removed; when Utils.isEmpty rejects the id,
		// the list is left alone and only refreshed.
		if (!Utils.isEmpty(_id)) {
			for (int i = 0; i < this.list.size(); i++) {
				DynamicDto dynamicDto = list.get(i);
				if (dynamicDto._id.equals(_id)) {
					this.list.remove(i);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void contentClick(DynamicDto dto) {
		try {
			Utils.print("contentClick: dto.app_id: " + dto.app_id);
		} catch (Exception e1) {
		}
		// DetailActivity receives the item's app_id as "appId" and the dto itself as "message";
		// any exception is swallowed, so a failed launch is silent.
		try {
			Intent intent = new Intent();
			intent.setClass(context, DetailActivity.class);
			intent.putExtra("appId",
					dto.app_id);
			intent.putExtra("message",
					dto);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Matches by reference or by equals on _id. Without delete, the first match takes the replies,
	 * counts, favored, created_at and is_best fields, and for app_id 7 the whole dto replaces it.
	 * With delete, matches are removed. The shared Constants flags are cleared afterwards either
	 * way.
	 */
	public void UpdateItemView(DynamicDto dto) {
		if (dto != null) {
			if(!Constants.delete){
				for (int i = 0; i < this.list.size(); i++) {
					DynamicDto dynamicDto = list.get(i);
					if (dto._id == dynamicDto._id || dto._id.equals(dynamicDto._id)) {
						dynamicDto.replies = dto.replies;
						dynamicDto.replies_count = dto.replies_count;
						dynamicDto.favored = dto.favored;
						dynamicDto.created_at = dto.created_at;
						dynamicDto.is_best = dto.is_best;
						if(dynamicDto.app_id==7){
							dynamicDto = dto;
						}
						list.set(i, dynamicDto);
						break;
					}
				}
			}else{
				for (int i = 0; i < this.list.size(); i++) {
					DynamicDto dynamicDto = list.get(i);
					if (dto._id == dynamicDto._id || dto._id.equals(dynamicDto._id)) {
						this.list.remove(i);
					}
				}
			}
		}
		Constants.dataItem = null;
		Constants.updateItem = false;
		Constants.delete = false;
		notifyDataSetChanged();
	}

	/**
	 * Same merge or removal as above, but the Constants flags are left untouched and b is not
	 * read.
	 */
	public void UpdateItemView(boolean b,DynamicDto dto) {
		if (dto != null) {
			if(!Constants.delete){
				for (int i = 0; i < this.list.size(); i++) {
					DynamicDto dynamicDto = list.get(i);
					if (dto._id == dynamicDto._id || dto._id.equals(dynamicDto._id)) {
						dynamicDto.replies = dto.replies;
						dynamicDto.replies_count = dto.replies_count;
						dynamicDto.favored = dto.favored;
						dynamicDto.created_at = dto.created_at;
						dynamicDto.is_best = dto.is_best;
						if(dynamicDto.app_id==7){
							dynamicDto = dto;
						}
						list.set(i, dynamicDto);
						break;
					}
				}
			}else{
				for (int i = 0; i < this.list.size(); i++) {
					DynamicDto dynamicDto = list.get(i);
					if (dto._id == dynamicDto._id || dto._id.equals(dynamicDto._id)) {
						this.list.remove(i);
					}
				}
			}
		}
		notifyDataSetChanged();
	}

}
