/*
 * Inflates a horizontal menu row and fills its HorizontalListView with the given labels through a
 * QuickAdapter. Each label is drawn as text, and four known labels also get a matching icon. After
 * the adapter is filled, width stores the list width computed by
 * UtilTools.setHorintalListViewWidthBasedOnChildren, so callers can read the row's total width
 * right after construction.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.adapter.BaseAdapterHelper;
import com.norrovan.ma.yxy.qiater.adapter.QuickAdapter;
import com.norrovan.ma.yxy.qiater.utils.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目余额表(excel)list_item
 */
public class SubjectBalanceMenuItem extends LinearLayout {
	private View view;
	public HorizontalListView hlv_subject_balance;
	protected QuickAdapter<String> adapter;
	public int width;
	/**
	 * The XML constructors leave this list empty, so their menu shows no items and width is
	 * computed for an empty list.
	 */
	List<String> menuList = new ArrayList<String>();

	public SubjectBalanceMenuItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SubjectBalanceMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param mlist 菜单数组
	 */
	public SubjectBalanceMenuItem(Context context, List<String> mlist) {
		super(context);
		// Must be set before initViews, which copies the list into the adapter.
		this.menuList=mlist;
		initViews(context);
	}

	private void initViews(Context context) {
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_subject_balance_menu, this);
		hlv_subject_balance = (HorizontalListView)view.findViewById(R.id.hlv_subject_balance);
		adapter = new QuickAdapter<String>(context, R.layout.item_subject_balance_menu_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(R.id.tv_subject_balance_menu_item, item);
				// Labels other than the four matched here get no setImageResource call. A null
				// label throws on equals.
				if(item.equals("期初")){
					helper.setImageResource(R.id.iv_subject_balance_menu_item, R.drawable.card_qichu_icon);
				}else if(item.equals("编辑")){
					helper.setImageResource(R.id.iv_subject_balance_menu_item, R.drawable.card_edit_icon);
				}else if(item.equals("删除")){
					helper.setImageResource(R.id.iv_subject_balance_menu_item, R.drawable.card_delete_icon);
				}else if(item.equals("下级")){
					helper.setImageResource(R.id.iv_subject_balance_menu_item, R.drawable.card_add_icon);
				}
			}
		};
		hlv_subject_balance.setAdapter(adapter);
		// Filling the adapter before measuring lets the width reflect all menu items.
		adapter.replaceAll(menuList);
		width = UtilTools.setHorintalListViewWidthBasedOnChildren(hlv_subject_balance);
	}

}
