/*
 * Shows a grid of second-level category labels. The four-argument constructor stores the
 * preselected index and the label list. initViews then inflates the grid layout, binds a
 * HelpSecondGridViewAdapter over the labels and highlights the preselected cell. The index callers
 * use counts four entries ahead of the grid, so a tap is reported to the grid listener shifted up
 * by four, and a preselection below four highlights nothing.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.DoubleClassListViewFirstAdapter;
import com.norrovan.ma.yxy.qiater.adapter.DoubleClassListViewSecondAdapter;
import com.norrovan.ma.yxy.qiater.adapter.HelpSecondGridViewAdapter;
import com.norrovan.ma.yxy.qiater.widget.custom.DoubleClassListView;

import java.util.ArrayList;

public class SecondClassGridItem extends RelativeLayout {
	private Context	context;
	private View	v;

	public SecondClassGridItem(Context context, int itemSelected, int defStyle, ArrayList<String> second) {
		super(context);
		this.context = context;
		// These fields must be set before initViews, since it builds the adapter from second and
		// reads itemSelected for the initial highlight.
		this.itemSelected = itemSelected;
		this.second = second;
		initViews(context);
	}

	int[] images = new int[] { R.drawable.company_current_arrow };
	int[] gridviewImages = new int[] { R.drawable.company_current_arrow, R.drawable.company_current_arrow,
			R.drawable.company_current_arrow, R.drawable.company_current_arrow, R.drawable.company_current_arrow,
			R.drawable.company_current_arrow };

	public SecondClassGridItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private int							appId;
	private DoubleClassListViewFirstAdapter	firstClassListViewAdapter;
	private OnSecondClassItemSelectListener	onSecondClassItemSelectListener;
	private OnSecondClassGridItemSelectListener	onSecondClassGridItemSelectListener;

	private HelpSecondGridViewAdapter		gridViewAdapter;

	private DoubleClassListView				listView;

	private DoubleClassListView				subListView;

	private int								position;

	private DoubleClassListViewSecondAdapter secondClassListViewAdapter;

	public void setOnSecondClassGridItemSelectListener(
			OnSecondClassGridItemSelectListener onSecondClassGridItemSelectListener) {
		this.onSecondClassGridItemSelectListener = onSecondClassGridItemSelectListener;
	}
	private GridView		gridView;
	ArrayList<String>		second	= new ArrayList<String>();
	private int				itemSelected;
	private final int		GRIDVIEW	= 0;
	private final int		DOUBLE_LISTVIEW	= 1;

	private void initViews(Context context) {
		v = LayoutInflater.from(context).inflate(R.layout.help_second_gridview, this);
		init();

		gridViewAdapter = new HelpSecondGridViewAdapter(context, second);
		// grid positions are offset by 4 from the overall item index
		if(itemSelected != -1 && itemSelected >= 4)
		gridViewAdapter.setSelectedPosition(itemSelected - 4);
		gridView.setAdapter(gridViewAdapter);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// From here on, itemSelected holds the grid's own index, not the offset one the
				// constructor received.
				itemSelected = position;
				gridViewAdapter.setSelectedPosition(itemSelected);
				gridViewAdapter.notifyDataSetChanged();
				if (onSecondClassGridItemSelectListener != null) {
					// The listener receives the overall index, so tapping cell 0 reports 4, and
					// the text argument is always null.
					onSecondClassGridItemSelectListener.onSecondClassGridItemSelect(position+4, null);
				}
				// The selection is applied again after the callback, and the adapter is marked
				// invalidated, which makes the grid rebuild its item views.
				gridViewAdapter.setSelectedPosition(position);
				gridViewAdapter.notifyDataSetInvalidated();
			}
		});

	}

	private void init() {
		gridView = (GridView) v.findViewById(R.id.gridView);

	}

	public void setOnSecondClassItemSelectListener(OnSecondClassItemSelectListener onSecondClassItemSelectListener) {
		this.onSecondClassItemSelectListener = onSecondClassItemSelectListener;
	}

	public interface OnSecondClassItemSelectListener {
		void onSecondClassItemSelect(int position, String text);
	}

	public interface OnSecondClassGridItemSelectListener {
		void onSecondClassGridItemSelect(int position, String text);
	}

}
