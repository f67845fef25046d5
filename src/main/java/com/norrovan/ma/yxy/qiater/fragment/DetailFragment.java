/*
 * Detail screen that inflates detail_dynamic and places it as a list header through the
 * addHeaderView hook, then fills it from dynamicDto in initHeadView.
 */
package com.norrovan.ma.yxy.qiater.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.viewItem.DynamicDetailHeaderView;
import com.norrovan.ma.yxy.qiater.widget.MttGridView;

/**
 * 详情界面
 * 
 */
@SuppressLint("WrongViewCast") 
public class DetailFragment extends BaseDetailFragment {
	private DynamicDetailHeaderView dynamicDetailHeader;
	private MttGridView attachs;

	
	@Override
	void addHeaderView(ListView listView) {
		View view = inflateHeadView(R.layout.detail_dynamic);
		dynamicDetailHeader = (DynamicDetailHeaderView)view.findViewById(R.id.dynamic_header);
		listView.addHeaderView(view);
	}
	
	@Override
	void initHeadView() {
		initHeadData();
	}
	
	
	/**
	 * 刷新界面上的头部数据
	 */
	private void initHeadData() {
		if(dynamicDto!=null){
			// The header is filled only when dynamicDto is set, using fixed flags and nulls for
			// the optional arguments. BaseFragment calls initHeadView after addHeaderView, so
			// dynamicDetailHeader is already assigned.
			dynamicDetailHeader.setData(getActivity(), imageLoader, dynamicDto, false, true, 0, null, null, null);
		}
	}


}
