/*
 * Sizes adapter-backed lists to their full content so they can sit inside an outer scrolling
 * container. Each method builds every row from the adapter, measures it, and writes the total into
 * the list's layout params.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表尺寸：让列表按全部行的大小展开，以便放在外层滚动控件里
 */
public class UtilTools {

	/**
	 * 把ListView的高度设为所有行加分隔线的总高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured against the list's inner width once the list has been laid out. Before
		// that the width is left unconstrained, so text is measured without wrapping.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				Math.max(0, listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight()),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter create a fresh view for every row. The default
			// params let measure run on rows that have none.
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// For 3 rows of 100px, a 2px divider and no padding this gives 300 + 2*2 = 304; an empty
		// adapter gives just the padding.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, count - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * 把横向列表的宽度设为所有项的总宽度，返回该宽度(像素)
	 */
	public static int setHorintalListViewWidthBasedOnChildren(AdapterView<?> listView) {
		Adapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalWidth = 0;
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Items are measured with no width or height limit, so each one reports its natural
			// width.
			item.measure(unspecified, unspecified);
			totalWidth += item.getMeasuredWidth();
		}
		totalWidth += listView.getPaddingLeft() + listView.getPaddingRight();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = totalWidth;
		listView.setLayoutParams(params);
		return totalWidth;
	}
}
