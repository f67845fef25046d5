package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类“全部”弹窗里的网格：每格一个分类名，选中的一格高亮。
 * 位置是网格自己的位置，和分类总序号的换算由SecondClassGridItem做。
 */
public class HelpSecondGridViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> names = new ArrayList<String>();
	/** 选中的格，-1表示没有选中 */
	private int selectedPosition = -1;

	public HelpSecondGridViewAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if (names != null) {
			this.names = names;
		}
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.help_second_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_second_class_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(names.get(position));
		// 选中的格换底色和字色
		if (position == selectedPosition) {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.hs_grid_item_selected_text));
			holder.tv_name.setBackgroundColor(context.getResources().getColor(R.color.hs_grid_item_selected_bg));
		} else {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.hs_grid_item_text));
			holder.tv_name.setBackgroundColor(context.getResources().getColor(R.color.hs_grid_item_bg));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
	}
}
