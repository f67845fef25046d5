package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder used by QuickAdapter: inflates one row layout, keeps the row's child views by id
 * and offers chainable setters for them. A recycled row keeps its helper in the view's tag.
 */
public class BaseAdapterHelper {

	/** 已查找过的子控件，按id缓存 */
	private final SparseArray<View> views = new SparseArray<View>();

	private final Context context;

	private final View convertView;

	private final int layoutId;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.convertView.setTag(this);
	}

	/**
	 * Reuses the helper of convertView when it was made for the same layout, otherwise inflates a
	 * new row.
	 */
	public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent,
			int layoutId) {
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
			BaseAdapterHelper existing = (BaseAdapterHelper) convertView.getTag();
			if (existing.layoutId == layoutId) {
				return existing;
			}
		}
		return new BaseAdapterHelper(context, parent, layoutId);
	}

	/** 整行的View */
	public View getView() {
		return convertView;
	}

	/** 行内的子控件；没有这个id时为null */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			if (view != null) {
				views.put(viewId, view);
			}
		}
		return (T) view;
	}

	public BaseAdapterHelper setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setTextColorRes(int viewId, int colorRes) {
		TextView view = getView(viewId);
		view.setTextColor(context.getResources().getColor(colorRes));
		return this;
	}

	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = getView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		View view = getView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	/** true为VISIBLE，false为GONE */
	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	/** 给行内的列表/网格（AdapterView）设置适配器，用于列表嵌套 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseAdapterHelper setAdapter(int viewId, Adapter adapter) {
		AdapterView view = getView(viewId);
		view.setAdapter(adapter);
		return this;
	}
}
