package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

/**
 * 讲堂类型网格：每格一个图标和名称，选中的一格高亮。
 * 图标数组比名称短时，多出的格不显示图标。
 */
public class LibraryGridViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String[] names;
	private int[] images;
	/** 选中的格，-1表示没有选中 */
	private int selectedPosition = -1;

	public LibraryGridViewAdapter(Context context, String[] names, int[] images) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.names = names == null ? new String[0] : names;
		this.images = images == null ? new int[0] : images;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.library_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_library_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_library_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(names[position]);
		if (position < images.length && images[position] != 0) {
			holder.iv_image.setVisibility(View.VISIBLE);
			holder.iv_image.setImageResource(images[position]);
		} else {
			holder.iv_image.setVisibility(View.GONE);
		}
		// 选中的格换底色和字色
		if (position == selectedPosition) {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.hs_grid_item_selected_text));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.hs_grid_item_selected_bg));
		} else {
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.hs_grid_item_text));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.hs_grid_item_bg));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
	}
}
