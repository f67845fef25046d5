/*
 * Category strip adapter with one text row per MenuDto name, where the row at the selected
 * position is underlined by a drawable sized to its text width; setSelectInfo moves that selection
 * and redraws.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.MenuDto;

import java.util.List;

public class IndexHelpCategoryAdapter extends BaseAdapter {
	private List<MenuDto> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * This is a list index, not a menu id, yet the constructor stores its menu_id argument here
	 * directly.
	 */
	private int selected = 0;

	public IndexHelpCategoryAdapter(Context context, List<MenuDto> list,
			int menu_id) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.list = list;
		this.selected = menu_id;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategroyViewHolder holder;
		if (convertView == null) {
			holder = new CategroyViewHolder();
			convertView = mInflater.inflate(R.layout.second_class_item_text,
					parent, false);
			holder.title = (TextView) convertView
					.findViewById(R.id.second_class_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (CategroyViewHolder) convertView.getTag();
		}

		String name = this.list.get(position).menu_name;
		holder.title.setText(name);
		if (selected == position) {
			Drawable img = context.getResources().getDrawable(
					R.drawable.selectline);
			TextPaint paint = holder.title.getPaint();
			int len = (int) paint.measureText(name);
			// Bounds run from 0 to the measured text width, so a name measuring 120 px gets a 120
			// px line at the drawable's minimum height; setCompoundDrawables uses these bounds as
			// given.
			img.setBounds(0, 0, len, img.getMinimumHeight());
			holder.title.setCompoundDrawables(null, null, null, img);
		} else {
			// Reused rows must clear the underline, or the line from an earlier selected row would
			// stay visible.
			holder.title.setCompoundDrawables(null, null, null, null);
		}
		return convertView;
	}

	public class CategroyViewHolder {
		TextView title;
	}

	public void setSelectInfo(int position) {
		this.selected = position;
		notifyDataSetChanged();
	}

	public void setInfos() {

	}
}
