package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;

import com.norrovan.ma.yxy.qiater.models.category.CategoryData;
import com.norrovan.ma.yxy.qiater.models.category.CategoryDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类列表：显示data中第position个一级分类的sub_class
 */
public class DoubleClassListViewSecondAdapter_category extends DoubleClassListViewSecondAdapter {

	private final List<CategoryDto> sub_class;

	public DoubleClassListViewSecondAdapter_category(Context context, List<CategoryData> data, int position) {
		this(context, subClassOf(data, position));
	}

	private DoubleClassListViewSecondAdapter_category(Context context, List<CategoryDto> sub_class) {
		super(context, namesOf(sub_class));
		this.sub_class = sub_class;
	}

	/** 超出范围或没有二级分类时为空列表 */
	private static List<CategoryDto> subClassOf(List<CategoryData> data, int position) {
		if (data != null && position >= 0 && position < data.size() && data.get(position) != null
				&& data.get(position).sub_class != null) {
			return data.get(position).sub_class;
		}
		return new ArrayList<CategoryDto>();
	}

	private static List<String> namesOf(List<CategoryDto> sub_class) {
		List<String> names = new ArrayList<String>();
		for (CategoryDto item : sub_class) {
			names.add(item != null && item.name != null ? item.name : "");
		}
		return names;
	}

	@Override
	public Object getItem(int position) {
		return sub_class.get(position);
	}
}
