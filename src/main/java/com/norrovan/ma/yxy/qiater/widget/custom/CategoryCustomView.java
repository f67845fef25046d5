/*
 * setInfo builds one TextView per CategoryDto in a horizontal LinearLayout inside this scroll
 * view. Each click calls select with that index. select restyles every tab, scrolls the chosen one
 * toward the centre and reports its position and _id to the listener. Selection lives only on the
 * TextViews, so each setInfo call starts with nothing selected.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.category.CategoryDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类条：横向滚动的一排分类名，点击一项即选中并回调其位置和_id
 */
public class CategoryCustomView extends HorizontalScrollView {

	private final LinearLayout container;

	/**
	 * Index i here matches container child i, because setInfo builds one child per entry, in
	 * order.
	 */
	private List<CategoryDto> sub_class = new ArrayList<CategoryDto>();

	private OnSecondClassItemSelectListener onSecondClassItemSelectListener;

	public CategoryCustomView(Context context) {
		this(context, null);
	}

	public CategoryCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 设置分类数据，重建分类条并清除选中 */
	public void setInfo(List<CategoryDto> sub_class) {
		// A null list is treated as empty, so the bar is cleared.
		this.sub_class = sub_class != null ? sub_class : new ArrayList<CategoryDto>();
		container.removeAllViews();
		Resources res = getResources();
		int padH = dp(14);
		int padV = dp(8);
		for (int i = 0; i < this.sub_class.size(); i++) {
			CategoryDto dto = this.sub_class.get(i);
			TextView tv = new TextView(getContext());
			// A null entry or name still gets a tab with empty text, so tab positions stay aligned
			// with the list.
			tv.setText(dto != null && dto.name != null ? dto.name : "");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setPadding(padH, padV, padH, padV);
			tv.setTextColor(res.getColor(R.color.uiparts_category_text));
			final int position = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
			container.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	private void select(int position) {
		Resources res = getResources();
		for (int i = 0; i < container.getChildCount(); i++) {
			// The cast holds because setInfo adds only TextViews.
			TextView tv = (TextView) container.getChildAt(i);
			boolean selected = i == position;
			tv.setSelected(selected);
			tv.setTextColor(res.getColor(selected ? R.color.uiparts_category_text_selected : R.color.uiparts_category_text));
			// 0 is transparent, so this clears the highlight of the tabs that are not selected.
			tv.setBackgroundColor(selected ? res.getColor(R.color.uiparts_category_bg_selected) : 0);
		}
		// 选中项滚动到可见
		View child = container.getChildAt(position);
		if (child != null) {
			// Centres the tab. Left 300, width 100 in a 400 px view scrolls to 300-150 = 150; tabs
			// near the start clamp to 0.
			smoothScrollTo(Math.max(0, child.getLeft() - (getWidth() - child.getWidth()) / 2), 0);
		}
		if (onSecondClassItemSelectListener != null) {
			CategoryDto dto = sub_class.get(position);
			// A null entry reports a null id.
			onSecondClassItemSelectListener.onSecondClassItemSelect(position, dto != null ? dto._id : null);
		}
	}

	private int dp(int value) {
		// dp to pixels, rounded: 14 dp at density 1.5 is 21.5, so 21 px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnSecondClassItemSelectListener(OnSecondClassItemSelectListener onSecondClassItemSelectListener) {
		this.onSecondClassItemSelectListener = onSecondClassItemSelectListener;
	}

	public interface OnSecondClassItemSelectListener {
		/**
		 * @param position 分类在数据中的位置
		 * @param id       分类的_id
		 */
		void onSecondClassItemSelect(int position, String id);
	}
}
