package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic adapter for one row layout: rows are bound in convert() through a BaseAdapterHelper.
 * The adapter keeps its own copy of the items; add/addAll/replaceAll refresh the list.
 *
 * @param <T> 每行的数据类型
 */
public abstract class QuickAdapter<T> extends BaseAdapter {

	protected final Context context;

	protected final int layoutResId;

	protected final List<T> data;

	public QuickAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		// The caller's list is copied, so later changes to it do not reach the adapter. Null
		// starts an empty list.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions return null instead of throwing, so convert() can receive a null
		// item.
		if (position < 0 || position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not stay with its item after add or replaceAll.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
		convert(helper, getItem(position));
		return helper.getView();
	}

	/** 追加一条 */
	public void add(T item) {
		data.add(item);
		notifyDataSetChanged();
	}

	/** 追加多条；null忽略 */
	public void addAll(List<T> items) {
		if (items != null) {
			data.addAll(items);
		}
		// Notifies even when items is null, so the list redraws anyway.
		notifyDataSetChanged();
	}

	/** 用新数据替换全部 */
	public void replaceAll(List<T> items) {
		// Clearing comes first, so passing null empties the adapter.
		data.clear();
		if (items != null) {
			data.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * 把一行数据绑定到控件上
	 *
	 * @param helper 本行的控件
	 * @param item   本行的数据
	 */
	protected abstract void convert(BaseAdapterHelper helper, T item);
}
