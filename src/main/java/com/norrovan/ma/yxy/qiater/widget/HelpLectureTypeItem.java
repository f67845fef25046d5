/*
 * Builds a selector view in one of two modes chosen by viewType: a grid of six fixed labels, or a
 * two-level list whose parent rows and child rows come from category.data. In list mode,
 * selectDefult first wires the child list to parent row 0. Each later parent tap builds a new
 * child adapter for that row and a new child click handler, and that handler reports (parent row,
 * child row) to the listener. The listener is read from its field at click time, so it can be set
 * after construction. In grid mode a tap only moves the highlighted cell.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.DoubleClassListViewFirstAdapter_category;
import com.norrovan.ma.yxy.qiater.adapter.DoubleClassListViewSecondAdapter_category;
import com.norrovan.ma.yxy.qiater.adapter.LibraryGridViewAdapter;
import com.norrovan.ma.yxy.qiater.models.category.Category;
import com.norrovan.ma.yxy.qiater.widget.custom.DoubleClassListView;

public class HelpLectureTypeItem extends RelativeLayout {
	private Context context;
	private LibraryGridViewAdapter gridViewAdapter;
	private DoubleClassListViewFirstAdapter_category firstClassListViewAdapter;
	private DoubleClassListViewSecondAdapter_category secondClassListViewAdapter;

	private GridView gridView;
	private DoubleClassListView listView;
	private DoubleClassListView subListView;
	private View v;
	private OnHelpLectureSelectListener onHelpLectureSelectListener;
	/**
	 * viewType values taken by the constructor; any other value inflates no layout, which leaves
	 * this view empty.
	 */
	private final int GRIDVIEW = 0;
	private final int DOUBLE_LISTVIEW = 1;

	private Category category;
	private int position;
	String[] fisrtClass;
	String[][] secondClass;
	int[] images = { R.drawable.company_current_arrow };
	/**
	 * Grid labels, paired by index with gridviewImages, so both arrays must keep the same length
	 * (six).
	 */
	String[] gridViewNames = { "易代账", "T6", "客户管家", "T3", "T+", "T1" };
	int[] gridviewImages = { R.drawable.company_current_arrow,
			R.drawable.company_current_arrow, R.drawable.company_current_arrow,
			R.drawable.company_current_arrow, R.drawable.company_current_arrow,
			R.drawable.company_current_arrow };
	private int appId;

	public HelpLectureTypeItem(final Context context, int position, int defStyle,
			int viewType, Category category) {
		super(context);
		this.context = context;
		this.position = position;
		this.category = category;
		if (viewType == GRIDVIEW) {
			initViews(context);
		} else if (viewType == DOUBLE_LISTVIEW) {
			initViews1(context);
		}
	}

	private void initViews(Context context) {
		// Inflating with this as the root attaches the layout's children to this view, so init can
		// find the grid afterwards.
		v = LayoutInflater.from(context).inflate(R.layout.library_gridview,
				this);
		init();
		gridViewAdapter = new LibraryGridViewAdapter(context, gridViewNames,
				gridviewImages);
		// Cell 0 starts highlighted before any tap.
		gridViewAdapter.setSelectedPosition(0);
		gridView.setAdapter(gridViewAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				gridViewAdapter.setSelectedPosition(position);
				gridViewAdapter.notifyDataSetChanged();
				if (onHelpLectureSelectListener != null) {

				}
				gridViewAdapter.setSelectedPosition(position);
				gridViewAdapter.notifyDataSetInvalidated();
			}
		});
	}

	private void init() {
		gridView = (GridView) v.findViewById(R.id.gridView);
	}

	private void initViews1(Context context) {
		// Inflation must come before init1, which looks up both list views inside the inflated
		// layout.
		v = LayoutInflater.from(this.context).inflate(
				R.layout.library_double_list, this);
		init1();
		// category.data must be non-null here; every parent row is given the single image in
		// images.
		firstClassListViewAdapter = new DoubleClassListViewFirstAdapter_category(
				this.context, category.data, images);
	
		listView.setAdapter(firstClassListViewAdapter);
		// Needs both the parent adapter and subListView to exist, so it has to follow init1 and
		// the adapter creation.
		selectDefult();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				firstClassListViewAdapter.setSelectedPosition(position);
				firstClassListViewAdapter.notifyDataSetInvalidated();
				// Replaces the child adapter and handler that selectDefult installed. For example,
				// tapping parent row 2 and then child row 1 reports (2, 1).
				secondClassListViewAdapter = new DoubleClassListViewSecondAdapter_category(
						HelpLectureTypeItem.this.context, category.data,
						position);
				subListView.setAdapter(secondClassListViewAdapter);
				subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position2, long arg3) {
						if (onHelpLectureSelectListener != null) {
							// position is the final parent index captured from the enclosing tap,
							// not the child index.
							onHelpLectureSelectListener.onHelpLectureSelect(
									position, position2);
						}
						secondClassListViewAdapter.setSelectedPosition(position2);
						secondClassListViewAdapter.notifyDataSetInvalidated();
					}
				});
			}
		});
	}

	private void init1() {
		listView = (DoubleClassListView) v.findViewById(R.id.listView);
		subListView = (DoubleClassListView) v.findViewById(R.id.subListView);
	}

    /**
     * The default selection shows row 0's children. Until a parent row is tapped, sub-item clicks
     * show a toast and report (0, child row) to the listener. Requires category.data to have at
     * least one entry.
     */
    private void selectDefult() {
		firstClassListViewAdapter.setSelectedPosition(0);
		firstClassListViewAdapter.notifyDataSetInvalidated();
		secondClassListViewAdapter = new DoubleClassListViewSecondAdapter_category(
				this.context, category.data, 0);
		subListView.setAdapter(secondClassListViewAdapter);
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position2, long arg3) {
				if (onHelpLectureSelectListener != null) {
					onHelpLectureSelectListener.onHelpLectureSelect(0, position2);
				}
				// A duration of 0 equals Toast.LENGTH_SHORT; the name always comes from a child of
				// parent row 0.
				Toast.makeText(context,
						category.data.get(0).sub_class.get(position2).name, 0)
						.show();
			}
		});
	}

	/**
	 * The first argument is the parent row index and the second is the child row index.
	 */
	public interface OnHelpLectureSelectListener {
		public void onHelpLectureSelect(int fisrtclass, int secondClass);
	}

	public void setOnHelpLectureSelectListener(
			OnHelpLectureSelectListener onHelpLectureSelectListener) {
		this.onHelpLectureSelectListener = onHelpLectureSelectListener;
	}
}
