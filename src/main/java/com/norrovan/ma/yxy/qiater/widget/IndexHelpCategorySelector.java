/*
 * Shows a horizontal strip of categories. Every constructor inflates the strip and parses the
 * built-in lecturejson into MenuListDto, then shows its entries through setInfo. The list-taking
 * constructor then replaces those entries with the given list when it is not null. A tap moves the
 * adapter's highlight, stores the index in selectItem, and passes that index and its menu_name to
 * categorySelectListener. That listener must be set before the first tap.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.IndexHelpCategoryAdapter;
import com.norrovan.ma.yxy.qiater.models.MenuDto;
import com.norrovan.ma.yxy.qiater.models.MenuListDto;
import com.norrovan.ma.yxy.qiater.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑分类
 */
public class IndexHelpCategorySelector extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	private Context context;
	private View v;
	private HorizontalListView listView;
	private CategorySelectListener categorySelectListener;
	private IndexHelpCategoryAdapter categoryCustomAdapter;
	/**
	 * Starts empty; setInfo replaces it with whatever list the adapter is showing, so tap indices
	 * line up with its entries.
	 */
	private List<MenuDto> list = new ArrayList<MenuDto>();
	private TextView pink_line;

	public class MyClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	public IndexHelpCategorySelector(Context context) {
		super(context);
		initViews(context);
	}

	public IndexHelpCategorySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public IndexHelpCategorySelector(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public IndexHelpCategorySelector(Context context, List<MenuDto> list,
			int selectFirstClass, Activity activity) {
		super(context);
		this.list = list;
		// Assigned before initViews so the built-in list, shown during initViews, already
		// highlights this index.
		this.selectItem = selectFirstClass;
		initViews(context);
		// With a null list the built-in categories stay.
		if (list != null) {
			setInfo(list);
		}
	}

	private void initViews(Context context) {
		this.context = context;
		v = LayoutInflater.from(context).inflate(
				R.layout.index_helplecture_category_selector, this);
		listView = (HorizontalListView) v.findViewById(R.id.horintalListView);
		initData();
	}

	/**
	 * The menu_id values run 0 to 7, matching each entry's position in the list.
	 */
	String lecturejson = "{"
			+ "success: true,"
			+ "message: \"Records Retrieved Successfully\","
			+ "data: ["
			+ "{menu_id: 0,menu_name: \"所有专辑\"},"
			+ "{menu_id: 1,menu_name: \"讲师视频\"},"
			+ "{menu_id: 2,menu_name: \"新手入门\"},"
			+ "{menu_id: 3,menu_name: \"财税实务\"},"
			+ "{menu_id: 4,menu_name: \"会计考试\"},"
			+ "{menu_id: 5,menu_name: \"财务软件\"},"
			+ "{menu_id: 6,menu_name: \"行业问题\"},"
			+ "{menu_id: 7,menu_name: \"\"}" 
			+ "]" 
			+ "}";

	private int selectItem;

	private void initData() {
		MenuListDto data = null;
		// A parse failure is only logged. With no data, no adapter is set, and setSelection would
		// then have no adapter to update.
		try {
			data = MenuListDto.get(MenuListDto.class, lecturejson);
		} catch (Exception e) {
			Utils.print(e);
		}

		if ((data != null) && (data.data != null) && (data.data.size() > 0)) {
			setInfo(data.data);
		}

	}

	/**
	 * Each call builds a fresh adapter from the current selectItem, so an earlier setSelection
	 * carries over to the new list.
	 */
	public void setInfo(List<MenuDto> list) {
		this.list = list;
		categoryCustomAdapter = new IndexHelpCategoryAdapter(context, list,
				selectItem);
		listView.setAdapter(categoryCustomAdapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// No check for a null listener is made here.
		categoryCustomAdapter.setSelectInfo(position);
		selectItem = position;
		categorySelectListener
				.onCategorySelected(selectItem, list.get(selectItem).menu_name);
	}

	public interface CategorySelectListener {
		public void onCategorySelected(int position, String name);
	}

	public void setCategorySelectListener(
			CategorySelectListener categorySelectListener) {
		this.categorySelectListener = categorySelectListener;
	}

	/**
	 * Only moves the highlight; the listener is not called.
	 */
	public void setSelection(int selectItem) {
		this.selectItem = selectItem;
		categoryCustomAdapter.setSelectInfo(selectItem);
	}

}
