/*
 * Supplies the rows of a share menu, each an icon and a label taken from a ShareViewItem in the
 * list handed to ArrayAdapter.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.ShareViewItem;

import java.util.List;

public class ShareViewItemAdapter extends ArrayAdapter<ShareViewItem> {
	private LayoutInflater mInflater;
	private Resources res;
	/**
	 * Reporting false makes the list ask isEnabled per row; the inherited isEnabled still returns
	 * true, so all rows stay clickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * ArrayAdapter uses positions as ids, so these ids hold only while the list order is
	 * unchanged.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	public ShareViewItemAdapter(Context context, List<ShareViewItem> objects) {
		// The resource id 0 is never inflated, since getView inflates share_menu_item itself.
		super(context, 0, objects);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		res = context.getResources();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ShareViewItem shareViewItem = getItem(position);
		ShareViewItemHolder hoder;
		if (convertView == null) {
			hoder = new ShareViewItemHolder();
			convertView = mInflater.inflate(R.layout.share_menu_item, null);
			hoder.shareIcon = (ImageView) convertView
					.findViewById(R.id.item_image);
			hoder.shareName = (TextView) convertView
					.findViewById(R.id.item_txt);
			hoder.itemContainer = (RelativeLayout) convertView
					.findViewById(R.id.RelativeLayout_Item);
			convertView.setTag(hoder);
		} else {
			hoder = (ShareViewItemHolder) convertView.getTag();
		}
		// icons holds a drawable resource id, set straight onto the ImageView.
		hoder.shareIcon.setImageResource(shareViewItem.icons);
		hoder.shareName.setText(shareViewItem.name);
		return convertView;
	}

	private static class ShareViewItemHolder {
		ImageView shareIcon;
		TextView shareName;
		RelativeLayout itemContainer;
	}

}
