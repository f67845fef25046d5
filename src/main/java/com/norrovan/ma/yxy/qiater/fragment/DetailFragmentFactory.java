package com.norrovan.ma.yxy.qiater.fragment;

import com.norrovan.ma.yxy.qiater.widget.custom.SwipeBackLayout;

/**
 * 创建详情fragment
 * 
 */
public class DetailFragmentFactory {
	/**
	 * 带swipeback的界面加载
	 * 
	 * @param appId 应用id
	 * @param swipeBackLayout
	 * @return DetailFragment Created about the app 
	 */
	public static BaseFragment getDetailFragment(int appId,SwipeBackLayout swipeBackLayout) {
		// Any appId other than 1 or 7 gets a plain DetailFragment. Only case 1 receives the
		// swipeBackLayout.
		BaseFragment fragment=new DetailFragment();
		switch (appId) {
		case 1:
			fragment = new DynamicDetailFragment(swipeBackLayout);
			break;
			
		case 7:
			fragment=new VoteDetailFragment();
			break;
		}
		return fragment;
	}
	/**
	 * 普通的应用(不带swipe返回的界面)
	 * @param appId 应用id
	 * @return
	 */
	public static BaseFragment getDetailFragment(int appId) {
		// Same mapping as the swipe variant: 1 gives DynamicDetailFragment, 7 gives
		// VoteDetailFragment, and anything else gives DetailFragment.
		BaseFragment fragment=new DetailFragment();
		switch (appId) {
		case 1:
			fragment = new DynamicDetailFragment();
			break;
			
		case 7:
			fragment=new VoteDetailFragment();
			break;
		}
		return fragment;
	}
}
