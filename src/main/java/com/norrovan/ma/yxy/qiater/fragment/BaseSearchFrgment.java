/*
 * Adds to BaseFragment one abstract hook, doSearch, which subclasses implement to run a query.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public abstract class BaseSearchFrgment extends BaseFragment {	

		/**
		 * 搜索
		 */
		public abstract  void doSearch(String query);

}
