/*
 * Shows a feed of DynamicDto entries. Each row is a DynamicItemView that binds its own entry and
 * receives this adapter as its OnDataChangeListener, plus an optional ContentClickListener.
 * onDataChange removes the entry with a matching _id and redraws the list. Each row's view type is
 * taken from its entry's app_id.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovan.ma.yxy.qiater.interfaces.ContentClickListener;
import com.norrovan.ma.yxy.qiater.interfaces.OnDataChangeListener;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;
import com.norrovan.ma.yxy.qiater.viewItem.DynamicItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 圈子详情中Feed适配器
 */
public class GroupDetailNoInfoAdapter extends BaseAdapter implements OnDataChangeListener {

	private List<DynamicDto> data;
	protected ImageLoader imageLoader;
	private Context context;
	private String userID;
	private Activity activity;
	private ContentClickListener listener;
	private boolean isSelf;
	/**
	 * This constructor leaves listener null, and getView passes that null to each item view.
	 */
	public GroupDetailNoInfoAdapter(Activity context, List<DynamicDto> data, ImageLoader imageLoader, String userID, boolean isSelf) {
		this.context = context;
		this.activity = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.userID = userID;
		this.isSelf = isSelf;
	}
	
	public GroupDetailNoInfoAdapter(Activity context, List<DynamicDto> data, ImageLoader imageLoader, String userID, boolean isSelf, ContentClickListener listener) {
		this.context = context;
		this.activity = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.userID = userID;
		this.isSelf = isSelf;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new DynamicItemView is built, with a null view, only when there is nothing to recycle;
		// its own view tag is stored on it.
		if (convertView == null) {
			DynamicItemView dy = new DynamicItemView(context, convertView);
			convertView = dy;
			convertView.setTag(dy.getViewTag());
		}
		
		DynamicDto dynamicDto = data.get(position);
		((DynamicItemView)convertView).setData(activity, imageLoader, dynamicDto, false, false, position, convertView,this,listener);
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = super.getItemViewType(position);
		try {
			// app_id becomes the view type, which ListView needs to fall between 0 and
			// getViewTypeCount() - 1, so app_id must be below 103. If the lookup throws, the type
			// falls back to the value from super.
			type = data.get(position).app_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 103;
	}

	/**
	 * clear and restore only redraw; neither changes the data.
	 */
	public void clear() {
		notifyDataSetChanged();
	}
	
	public void restore() {
		notifyDataSetChanged();
	}

	public void setInfos(List<DynamicDto> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	private boolean withGroup = false;
	/**
	 * The list is replaced and redrawn first, then the flag is recorded.
	 */
	public void setInfos(List<DynamicDto> lists, boolean withGroup) {
		setInfos(lists);
		this.withGroup = withGroup;
	}

	@Override
	public void onDataChange(String id) {
		// Each entry whose _id equals id is removed, and the list redraws once after the loop.
		for (int i = 0; i < data.size(); i ++) {
			DynamicDto dynamicDto = data.get(i);
			if (dynamicDto._id.equals(id)) {
				data.remove(i);
			}
		}
		
		notifyDataSetChanged();
	}
}
