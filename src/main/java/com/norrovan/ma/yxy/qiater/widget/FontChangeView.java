/*
 * Shows a one-row grid of three font-size choices and reports which one is tapped. initData fills
 * a list with three items, and initViews shows them through FontChangeViewAdapter, seeded with the
 * initial selection. A tap stores the position and passes it to the listener.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.FontChangeViewAdapter;
import com.norrovan.ma.yxy.qiater.models.ShareViewItem;

import java.util.ArrayList;
import java.util.List;

public class FontChangeView extends RelativeLayout {

	private GridView             shareGrid;
	private FontChangeViewAdapter svia;
	private OnFontChangeListener changeListener;
	private Context              context;
	/**
	 * Created at declaration so initData can fill it before initViews hands it to the adapter.
	 */
	private List<ShareViewItem>  shares = new ArrayList<ShareViewItem>();
	/**
	 * Initial selection given to the adapter when it is built; each tap updates it.
	 */
	private int                  select;

	public FontChangeView(Context context) {
		super(context);
		this.context = context;
		initData();
		initViews(context);
	}

	/**
	 * select is set before initViews, so the adapter receives this value as the starting
	 * selection.
	 */
	public FontChangeView(Context context, int select) {
		super(context);
		this.context = context;
		this.select  = select;
		initData();
		initViews(context);
	}

	/**
	 * In the XML constructors select keeps its default of 0.
	 */
	public FontChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
		initViews(context);
	}

	public FontChangeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData();
		initViews(context);
	}

	public void setChangeListener(OnFontChangeListener changeListener) {
		this.changeListener = changeListener;
	}


	/**
	 * The add order fixes the positions reported to the listener: small is 0, middle 1, big 2.
	 */
	private void initData() {
		ShareViewItem small = new ShareViewItem();
		
		shares.add(small);
		ShareViewItem middle = new ShareViewItem();
		
		shares.add(middle);
		ShareViewItem big = new ShareViewItem();
		
		shares.add(big);
	}

	private void initViews(Context context) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.font_grid_list, this);
		shareGrid = (GridView) view.findViewById(R.id.gridview);
		// Three columns put all three choices in a single row.
		shareGrid.setNumColumns(3);
		shareGrid.setGravity(Gravity.CENTER);
		shareGrid.setVerticalSpacing(2);
		shareGrid.setHorizontalSpacing(10);
		shareGrid.setClipChildren(true);
		// A fully transparent selector removes the grid's default press highlight.
		shareGrid.setSelector(new ColorDrawable(0));
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				select = position;
				if (changeListener != null) {
					changeListener.onChangeComplete(position);
				}
			}

		});
		svia = new FontChangeViewAdapter(context, shares, select);
		shareGrid.setAdapter(svia);
	}

	public interface OnFontChangeListener {
		/**
		 * Receives the tapped position, 0 to 2, in the order set by initData.
		 */
		abstract void onChangeComplete(int position);// 改变数值成功
	}

}
