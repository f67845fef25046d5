package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

import java.util.List;

/**
 * 两级列表左侧的一级分类：每行一个名称，选中行高亮并显示箭头(images，按行循环取用)
 */
public class DoubleClassListViewFirstAdapter extends BaseAdapter {

	protected final Context context;

	private final LayoutInflater inflater;

	private final List<String> names;

	private final int[] images;

	/** 选中行，-1为未选 */
	private int selectedPosition = -1;

	protected DoubleClassListViewFirstAdapter(Context context, List<String> names, int[] images) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.images = images;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.double_class_list_first_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.double_class_item_text);
			holder.arrow = (ImageView) convertView.findViewById(R.id.double_class_item_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(names.get(position));
		Resources res = context.getResources();
		boolean selected = position == selectedPosition;
		convertView.setBackgroundColor(res.getColor(selected ? R.color.uiparts_double_first_bg_selected
				: R.color.uiparts_double_first_bg));
		holder.text.setTextColor(res.getColor(selected ? R.color.uiparts_double_text_selected
				: R.color.uiparts_double_text));
		if (selected && images != null && images.length > 0) {
			holder.arrow.setImageResource(images[position % images.length]);
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView text;
		ImageView arrow;
	}
}
