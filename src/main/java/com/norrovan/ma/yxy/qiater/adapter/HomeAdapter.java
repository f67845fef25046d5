/*
 * Feed list adapter that shows each DynamicDto as a vote card or a general dynamic card, picking
 * the view class from the item's app_id. getView builds or reuses the matching custom view, then
 * binds it with the adapter itself as both the data-change and content-click listener. Deletions
 * reported by a card come back through onDataChange, and taps come through contentClick, which
 * opens DetailActivity. UpdateItemView merges an edited or deleted item back into the list based
 * on the shared Constants.delete flag, and each method that changes the list ends with
 * notifyDataSetChanged.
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
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.viewItem.DynamicItemView;
import com.norrovan.ma.yxy.qiater.viewItem.VoteItemView;
import com.norrovan.ma.yxy.qiater.widget.custom.TouchInterceptViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeAdapter extends BaseAdapter implements OnDataChangeListener, ContentClickListener {
	Activity activity;
	Context context;
	List<DynamicDto> list;
	protected ImageLoader imageLoader;

	/**
	 * Background mode: getView only checks for the value 1, which skips the white rounded
	 * background.
	 */
	private int type_bg = 0;
	private TouchInterceptViewPager viewPager;

	/**
	 * These constants equal DynamicDto.app_id values because getItemViewType returns app_id
	 * directly: 1 and 11 share the dynamic card, and 7 uses the vote card.
	 */
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_TCH = 11;
	private static final int TYPE_VOTE = 7;

	private boolean withGroup = false;

	public HomeAdapter(Activity context, List<DynamicDto> list, ImageLoader model) {
		this.list = list;
		this.activity = context;
		this.context = context;
		this.imageLoader = model;
	}

	/**
	 * @param color
	 *            1 时不设置白色背景
	 */
	public HomeAdapter(Activity context, List<DynamicDto> list, ImageLoader model, int color) {
		this.list = list;
		this.activity = context;
		this.context = context;
		this.imageLoader = model;
		this.type_bg = color;
	}

	public HomeAdapter(Activity context, List<DynamicDto> list, ImageLoader model, int color,
			TouchInterceptViewPager viewPager) {
		this.list = list;
		this.activity = context;
		this.context = context;
		this.imageLoader = model;
		this.type_bg = color;
		this.viewPager = viewPager;
	}

	private ContentClickListener listener;

	public HomeAdapter(Activity context, List<DynamicDto> list, ImageLoader model, int color,
			ContentClickListener listener) {
		this.list = list;
		this.activity = context;
		this.context = context;
		this.imageLoader = model;
		this.type_bg = color;
		this.listener = listener;
	}

	public HomeAdapter(Activity context, List<DynamicDto> list, ImageLoader model, ContentClickListener listener) {
		this.list = list;
		this.activity = context;
		this.context = context;
		this.imageLoader = model;
		this.listener = listener;
	}

	public void setInfos(List<DynamicDto> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	// 是否分组
	public void setInfos(List<DynamicDto> list, boolean isGroup) {
		setInfos(list);
		this.withGroup = isGroup;
	}

	@Override
	public int getCount() {
		if (list == null || list.size() == 0) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past getCount yield null instead of throwing, and so does any position
		// when the list is null or empty.
		return position < getCount() ? list.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		// Starts as TYPE_ITEM, and any exception while reading the item, such as a null list or an
		// out-of-range position, is swallowed and keeps that default.
		int appId = TYPE_ITEM;
		try {
			appId = list.get(position).app_id;
		} catch (Exception e) {
		}
		return appId;
	}

	/**
	 * Replaces the entry in place, so position must be inside the list or List.set throws.
	 */
	public void setItem(int position,DynamicDto data) {
		list.set(position, data);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View tempView = null;
		int type = this.getItemViewType(position);
		switch (type) {
		case TYPE_VOTE:
			// A view is reused only if it is already a VoteItemView. A null view or one of another
			// class is replaced by a new card, which gets the white background unless type_bg is
			// 1, plus the tag from getViewTag.
			if (convertView == null) {
				VoteItemView viv = new VoteItemView(context, convertView, null);
				convertView = viv;

				if (type_bg != 1) {
					convertView.setBackgroundResource(R.drawable.text_white_bg_8dp);
				}
				convertView.setTag(viv.getViewTag());
			} else if (convertView != null && !(convertView instanceof VoteItemView)) {
				convertView = null;
				VoteItemView viv = new VoteItemView(context, convertView, null);
				convertView = viv;
				if (type_bg != 1) {
					convertView.setBackgroundResource(R.drawable.text_white_bg_8dp);
				}
				convertView.setTag(viv.getViewTag());
			}
			break;
		case TYPE_ITEM:
		case TYPE_TCH:
			// The dynamic card follows the same reuse rule and also receives the optional
			// viewPager passed to the constructor.
			if (convertView == null) {
				DynamicItemView dy = new DynamicItemView(context, convertView, viewPager);
				convertView = dy;

				if (type_bg != 1) {
					convertView.setBackgroundResource(R.drawable.text_white_bg_8dp);
				}
				convertView.setTag(dy.getViewTag());
			} else if (convertView != null && !(convertView instanceof DynamicItemView)) {
				convertView = null;
				DynamicItemView dy = new DynamicItemView(context, convertView, viewPager);
				convertView = dy;
				if (type_bg != 1) {
					convertView.setBackgroundResource(R.drawable.text_white_bg_8dp);
				}
				convertView.setTag(dy.getViewTag());
			}
			break;
		default:
			break;
		}

		switch (type) {
		case TYPE_ITEM:
		case TYPE_TCH:
			DynamicDto dynamicDto = list.get(position);
			((DynamicItemView) convertView).setData(activity, imageLoader, dynamicDto, false, true, position,
					convertView, this, this);
			tempView = convertView;
			break;
		case TYPE_VOTE:
			DynamicDto vote_dto = list.get(position);
			((VoteItemView) convertView).setData(activity, imageLoader, vote_dto, false, true,new VoteItemView.ItemUpdataCallback() {
				@Override
				public void itemUpdate( int position,DynamicDto data) {
					setItem(position,data);
				}
			}, position,convertView, this, this);
			tempView = convertView;
			break;
		}
		return tempView;
	}

	@Override
	public void onDataChange(String Id) {
		// An empty Id skips the search but still refreshes; otherwise entries whose _id equals Id
		// are removed.
		if (!Utils.isEmpty(Id)) {
			for (int i = 0; i < list.size(); i++) {
				DynamicDto dto = list.get(i);
				if (dto._id.equals(Id)) {
					list.remove(i);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void contentClick(DynamicDto dto) {
		// The whole dto is sent as the "message" extra, with its app_id under "appId".
		final Intent intent = new Intent();
		intent.setClass(context, DetailActivity.class);
		intent.putExtra("appId", dto.app_id);
		intent.putExtra("message", dto);
		context.startActivity(intent);
	}

	public void UpdateItemView(DynamicDto dto) {

		if (dto != null) {

			// Constants.delete is a shared flag set elsewhere: false means the item was edited,
			// and true means it was deleted.
			if (!Constants.delete) {
				// 更新或者变为已解决
				for (int i = 0; i < list.size(); i++) {
					DynamicDto dy = list.get(i);
					if (dto._id == dy._id || dto._id.equals(dy._id)) {

						// Only replies, reply count, favourite state, created time and best flag
						// are copied onto the existing object. Vote items (app_id 7) are instead
						// replaced by dto as a whole, and the loop stops at the first match.
						dy.replies = dto.replies;
						dy.replies_count = dto.replies_count;
						dy.favored = dto.favored;
						dy.created_at = dto.created_at;
						dy.is_best = dto.is_best;
						if (dy.app_id == 7) {
							dy = dto;
						}
						list.set(i, dy);
						break;
					}
				}
			} else {
				// 已删除
				for (int i = 0; i < list.size(); i++) {
					DynamicDto dy = list.get(i);
					if (dto._id == dy._id || dto._id.equals(dy._id)) {
						list.remove(i);
					}
				}
			}
		}

		// Clears the shared Constants holder and flags so the next update starts fresh; the
		// two-argument overload below does the same merge but leaves them unchanged.
		Constants.dataItem = null;
		Constants.updateItem = false;
		Constants.delete = false;
		notifyDataSetChanged();
	}

	public void UpdateItemView(boolean top, DynamicDto dto) {

		if (dto != null) {

			if (!Constants.delete) {
				// 更新或者变为已解决
				for (int i = 0; i < list.size(); i++) {
					DynamicDto dy = list.get(i);
					if (dto._id == dy._id || dto._id.equals(dy._id)) {

						dy.replies = dto.replies;
						dy.replies_count = dto.replies_count;
						dy.favored = dto.favored;
						dy.created_at = dto.created_at;
						dy.is_best = dto.is_best;
						if (dy.app_id == 7) {
							dy = dto;
						}
						list.set(i, dy);
						break;
					}
				}
			} else {
				// 已删除
				for (int i = 0; i < list.size(); i++) {
					DynamicDto dy = list.get(i);
					if (dto._id == dy._id || dto._id.equals(dy._id)) {
						list.remove(i);
					}
				}
			}
		}

		notifyDataSetChanged();
	}
}
