/*
 * Draws the skin picker: each row shows a skin's icon and name, and the row at selectPos gets the
 * selected background. setInfo moves the selection and redraws, so only one row is highlighted at
 * a time.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.Skin;

import java.util.List;

public class SkinChangeAdapter extends ArrayAdapter<Skin> {
	private LayoutInflater mInflater;

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	/**
	 * Position of the highlighted skin; a value outside the list highlights no row.
	 */
	private int selectPos;

	public SkinChangeAdapter(Context context, List<Skin> objects, int selectPos) {
		super(context, 0, objects);
		this.selectPos = selectPos;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Skin skin = getItem(position);
		SkinHolder hoder;
		if (convertView == null) {
			hoder = new SkinHolder();
			convertView = mInflater.inflate(R.layout.skin_change_select_item,
					null);
			hoder.skinView = (ImageView) convertView.findViewById(R.id.skin);
			hoder.name = (TextView) convertView.findViewById(R.id.name);
			hoder.skin_bg = (LinearLayout) convertView.findViewById(R.id.skin_bg);
			convertView.setTag(hoder);
		} else {
			hoder = (SkinHolder) convertView.getTag();
		}
		hoder.skinView.setImageResource(skin.iconRes);
		hoder.name.setText(skin.name);
		// Both branches set the background so a recycled row loses an old highlight.
		if(selectPos==position){
			hoder.skin_bg.setBackgroundResource(R.drawable.settings_select_skin);
		}else{
			hoder.skin_bg.setBackgroundResource(R.drawable.skin_setting_background);
		}
		return convertView;
	}

	private static class SkinHolder {
		ImageView skinView;
		TextView name;
		LinearLayout skin_bg;
	}

	/**
	 * Takes the new selected position; every visible row is rebound and compares itself against
	 * it.
	 */
	public void setInfo(int arg2) {
		this.selectPos=arg2;
		this.notifyDataSetChanged();
		
	}
	
	

}
