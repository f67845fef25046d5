/*
 * Each section takes getCountForSection(i)+1 flat positions, header first. Every mapping method
 * walks the sections from 0 and adds these up, so each lookup is linear in the section count and
 * asks the subclass again each time. Sizes 2 and 3 give: 0 header of section 0, 1–2 its items, 3
 * header of section 1, 4–6 its items, count 7.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * BaseAdapter over sections: each section is one header row followed by its items. Subclasses
 * give the sections and items; the flat list positions are worked out here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int ITEM_VIEW_TYPE = 0;
	private static final int HEADER_VIEW_TYPE = 1;

	public SectionedBaseAdapter() {
		super();
	}

	/** 分组数与每组的条目数，每组多出一行表头 */
	@Override
	public final int getCount() {
		int count = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			// An empty section still adds its header row.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		// A header row gives inSection -1, so headers and out-of-range positions return null.
		if (section < 0 || inSection < 0) {
			return null;
		}
		return getItem(section, inSection);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (section < 0 || inSection < 0) {
			// Headers and out-of-range positions use the flat position as their id.
			return position;
		}
		return getItemId(section, inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		// Checked first, because getPositionInSectionForPosition returns -1 for a header.
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		// ListView recycles a convertView only within its own type, so getSectionHeaderView only
		// receives old header views.
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/** 表头行不可点击 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return !isSectionHeader(position);
	}

	/** 列表位置所在的分组，超出范围为-1 */
	public final int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				return i;
			}
			start = end;
		}
		return -1;
	}

	/** 列表位置在本组内的序号；表头行或超出范围为-1 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				// With sizes 2 and 3, position 5 falls in section 1, which starts at 3, giving
				// 5-3-1 = 1. A header gives -1.
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

	/** 该位置是否为某组的表头 */
	public final boolean isSectionHeader(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			if (position == start) {
				return true;
			}
			// A position inside an earlier section's items ends here on the next section's pass.
			if (position < start) {
				return false;
			}
			start += getCountForSection(i) + 1;
		}
		return false;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
