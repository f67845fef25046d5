/*
 * Supplies ViewPager pages straight from a fragment list, so the page index equals the list index.
 */
package com.norrovan.ma.yxy.qiater.adapter.newsearch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页的分类页卡：按列表顺序一页一个Fragment，页面保留在FragmentManager里。
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Starts empty, so a null argument gives a pager with zero pages. A non-null list is used as
	 * passed, not copied.
	 */
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		if (fragments != null) {
			this.fragmentsList = fragments;
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}
}
