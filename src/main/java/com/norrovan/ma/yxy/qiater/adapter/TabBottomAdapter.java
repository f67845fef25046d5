/*
 * Supplies a fixed row of four bottom tabs to a list-backed view, each showing a title from the
 * supplied array and an icon chosen by position. Normal and selected icons come from two enums in
 * matching order, so one position picks the pair. setInfo stores the highlighted position and
 * forces a redraw. getView compares every position with it to choose the icon and text colour.
 * Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.utils.DensityUtil;

/**
 * @description 底部Tab条目adapter
 **/
public class TabBottomAdapter extends BaseAdapter {

	/**
	 * Must hold at least four titles, because getCount is fixed at 4 and both getItem and getView
	 * index the array directly.
	 */
	String[] tabTitles;
	private Context mContext;
	private LayoutInflater inflater;
	private Activity activity;
	
	/**
	 * Defaults to 0, so the first tab draws as selected until setInfo is called.
	 */
	private int selectItem = 0;

	public TabBottomAdapter(Activity activity, String[] tabTitles) {
		this.activity = activity;
		// The application context serves inflation and colour lookups, while the activity itself
		// is kept for the dp-to-pixel conversion in getView.
		this.mContext = (Context) activity.getApplicationContext();
		this.tabTitles = tabTitles;
		this.initData();
	}

	private void initData() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Any int is accepted; a value outside 0–3 matches no position, so every tab draws in its
	 * normal state.
	 */
	public void setInfo(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Independent of the array length: exactly four cells are always requested.
		return 4;
	}

	@Override
	public Object getItem(int position) {
		return tabTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_bottom_item, null);
			holder = new ViewHolder();
			holder.tab_icon = (ImageView) convertView.findViewById(R.id.tab_icon);
			holder.tab_text = (TextView) convertView.findViewById(R.id.tab_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tab_text.setText(tabTitles[position]);
		// Both stay 0 only for positions outside 0–3, which getCount never produces.
		int resByPositon = 0;
		int resByPsSelected = 0;
		switch (position) {
		case 0:
			resByPositon = MenuItem.ONE.getResId();
			resByPsSelected = MenuItemSelected.ONE.getResId();
			break;
		case 1:
			resByPositon = MenuItem.TWO.getResId();
			resByPsSelected = MenuItemSelected.TWO.getResId();
			break;
		case 2:
			resByPositon = MenuItem.THREE.getResId();
			resByPsSelected = MenuItemSelected.THREE.getResId();
			break;
		case 3:
			resByPositon = MenuItem.FOUR.getResId();
			resByPsSelected = MenuItemSelected.FOUR.getResId();
			break;
		}
		if(selectItem == position){
			holder.tab_icon.setImageResource(resByPsSelected);
			// The selected third tab (position 2) uses azure text, and every other selected tab
			// uses the qiater colour.
			switch (position) {
			case 2:
				holder.tab_text.setTextColor(mContext.getResources().getColor(R.color.azure));
				break;
			default:
				holder.tab_text.setTextColor(mContext.getResources().getColor(R.color.qiater));
				break;
			}
		}else{
			holder.tab_icon.setImageResource(resByPositon);
			holder.tab_text.setTextColor(mContext.getResources().getColor(R.color.text_gray_light));
		}
		// Applied on every bind, so recycled cells also get the 50dp height, converted to pixels
		// for the activity's density.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 50)));
		return convertView;
	}

	/**
	 * Selected-state drawables in tab order; index matches each constant's position.
	 */
	public enum MenuItemSelected {
		ONE(R.drawable.quan_current, 0), TWO(R.drawable.teacourses_current, 1), THREE(R.drawable.city_current,
				2), FOUR(R.drawable.me_current, 3);

		public int resId;
		public int index;

		MenuItemSelected(int resId, int index) {
			this.resId = resId;
			this.index = index;
		}

		public int getResId() {
			return this.resId;
		}
	}

	/**
	 * Normal-state drawables, in the same order as MenuItemSelected.
	 */
	public enum MenuItem {
		ONE(R.drawable.quan, 0), TWO(R.drawable.teacourses, 1), THREE(R.drawable.city, 2), FOUR(R.drawable.me, 3);

		public int resId;
		public int index;

		MenuItem(int resId, int index) {
			this.resId = resId;
			this.index = index;
		}

		public int getResId() {
			return this.resId;
		}
	}

	public static class ViewHolder {
		ImageView tab_icon;
		TextView tab_text;
	}
}
