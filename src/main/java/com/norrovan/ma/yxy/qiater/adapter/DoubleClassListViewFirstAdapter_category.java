package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;

import com.norrovan.ma.yxy.qiater.models.category.CategoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类列表，数据为分类接口返回的CategoryData，每行显示其name
 */
public class DoubleClassListViewFirstAdapter_category extends DoubleClassListViewFirstAdapter {

	private final List<CategoryData> data;

	public DoubleClassListViewFirstAdapter_category(Context context, List<CategoryData> data, int[] images) {
		super(context, namesOf(data), images);
		this.data = data != null ? data : new ArrayList<CategoryData>();
	}

	private static List<String> namesOf(List<CategoryData> data) {
		List<String> names = new ArrayList<String>();
		if (data != null) {
			for (CategoryData item : data) {
				names.add(item != null && item.name != null ? item.name : "");
			}
		}
		return names;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
}
