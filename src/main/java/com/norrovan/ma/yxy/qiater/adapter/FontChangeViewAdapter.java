/*
 * Shows a list of font icons and marks one of them as selected. Each row is a single ImageView
 * that shows the item's icon, with a highlight background when its position equals select.
 * updatePosition moves the highlight and redraws the list.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.ShareViewItem;

import java.util.List;

public class FontChangeViewAdapter extends ArrayAdapter<ShareViewItem> {
	private LayoutInflater mInflater;
	private Resources res;
	private int select;

	

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public FontChangeViewAdapter(Context context, List<ShareViewItem> objects,int select) {
		super(context, 0, objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		res = context.getResources();
		this.select=select;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShareViewItem shareViewItem = getItem(position);
		final FontChangeViewHolder holder;

		if (convertView == null) {
			holder = new FontChangeViewHolder();
			// The inflated layout's root is the ImageView itself, which is why the view is cast
			// straight into the holder.
			convertView = mInflater.inflate(R.layout.font_item, null);
			holder.shareIcon = (ImageView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (FontChangeViewHolder) convertView.getTag();
		}
		holder.shareIcon.setImageResource(shareViewItem.icons);
		// Recycled views get their background cleared, so only the selected position keeps the
		// highlight.
		if(select==position){
			holder.shareIcon.setBackgroundResource(R.drawable.font_selected);
		}else{
			holder.shareIcon.setBackgroundResource(0);
		}
		return convertView;
	}
	
	public void updatePosition(int select){
		this.select=select;
		notifyDataSetChanged();
	}

	private class FontChangeViewHolder{
		ImageView shareIcon;
	}
}
