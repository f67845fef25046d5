package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

import java.util.List;

/**
 * 两级列表右侧的二级分类：显示某个一级分类下的名称，选中行文字高亮
 */
public class DoubleClassListViewSecondAdapter extends BaseAdapter {

	protected final Context context;

	private final LayoutInflater inflater;

	private final List<String> names;

	/** 选中行，-1为未选 */
	private int selectedPosition = -1;

	protected DoubleClassListViewSecondAdapter(Context context, List<String> names) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.names = names;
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
		TextView text;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.double_class_list_second_item, parent, false);
			text = (TextView) convertView.findViewById(R.id.double_class_item_text);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(names.get(position));
		Resources res = context.getResources();
		text.setTextColor(res.getColor(position == selectedPosition ? R.color.uiparts_double_text_selected
				: R.color.uiparts_double_text));
		return convertView;
	}
}
