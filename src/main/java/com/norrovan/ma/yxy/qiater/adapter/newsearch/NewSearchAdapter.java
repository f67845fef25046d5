/*
 * Renders a mixed search list in which some rows are section headers and the rest are results.
 * listData holds every row in display order, and splitData holds the rows that act as headers.
 * Membership in splitData decides both whether a row is clickable and which layout getView
 * inflates. Each row map is read under the key "itemTitle", and its app_id string selects a
 * header's icon and label or which result fields are shown. setInfos swaps both lists and
 * refreshes the view.
 */
package com.norrovan.ma.yxy.qiater.adapter.newsearch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.newsearch.NewSearchItem;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * @filename NewSearchAdapter.java
 * @description 新建搜索页面
 **/
public class NewSearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * 列表数据
	 */
	private List<Map<String, NewSearchItem>> listData = null;
	/**
	 * 头部数据
	 */
	private List<Map<String, NewSearchItem>> splitData = null;

	private ImageLoader imageLoader;

	public NewSearchAdapter(Context context, List<Map<String, NewSearchItem>> listData,
			List<Map<String, NewSearchItem>> splitData, ImageLoader imageLoader) {
		this.mInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.splitData = splitData;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// Header rows are counted too, so the count is results plus headers; listData must not be
		// null.
		return this.listData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Headers are disabled so they cannot be clicked. contains relies on Map.equals, so a
		// result map with exactly the same entries as a header would also be treated as a header.
		return splitData.contains(listData.get(position)) ? false : super.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a fresh view is inflated for every row.
		View view = null;
		/**
		 * 头部条目显示分类标题，其余条目显示搜索结果
		 */
		if (splitData.contains(listData.get(position))) {
			view = mInflater.inflate(R.layout.newsearch_item_tag, null);
			ImageView iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
			TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			// app_id "0", "1", "6" and "14" each pick a header drawable and a fixed label. Any
			// other id, including "10", leaves the layout's default icon and text.
			if ("0".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "0") {
				iv_tag.setImageResource(R.drawable.person_title);
				tv_tag.setText("\u6210\u5458");
			} else if ("1".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "1") {
				iv_tag.setImageResource(R.drawable.trends_title);
				tv_tag.setText("\u52a8\u6001");
			} else if ("6".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "6") {
				iv_tag.setImageResource(R.drawable.questions_title);
				tv_tag.setText("\u95ee\u7b54");
			} else if ("14".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "14") {
				iv_tag.setImageResource(R.drawable.courses_title);
				tv_tag.setText("\u8bb2\u5802");
			}
		} else {
			view = mInflater.inflate(R.layout.newsearch_item, null);
			CircularImage iv_head = (CircularImage) view.findViewById(R.id.iv_head);
			TextView item_title = (TextView) view.findViewById(R.id.item_title);
			TextView item_resume = (TextView) view.findViewById(R.id.item_resume);
			// Member results (app_id "0") show the avatar in circular type 1, plus the name and
			// resume.
			if ("0".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "0") {
				iv_head.setVisibility(View.VISIBLE);
				item_resume.setVisibility(View.VISIBLE);
				iv_head.setType(1);
				imageLoader.displayImage(listData.get(position).get("itemTitle").avatar,
						iv_head, Utils.default_person_icon_options);
				item_title.setText(listData.get(position).get("itemTitle").name);
				item_resume.setText(listData.get(position).get("itemTitle").resume);
			} else if ("1".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "1") {
				// Trend results (app_id "1") hide the avatar and resume and show body, falling
				// back to title when body is null or empty.
				iv_head.setVisibility(View.GONE);
				item_resume.setVisibility(View.GONE);
				String body = listData.get(position).get("itemTitle").body;
				String title = listData.get(position).get("itemTitle").title;
				// 正文为空时显示标题
				if (!TextUtils.isEmpty(body)) {
					item_title.setText(body);
				} else {
					item_title.setText(title);
				}
			} else if ("6".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "6"
					|| "10".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "10") {
				// Ids "6" and "10" share one result form that shows only the body text.
				iv_head.setVisibility(View.GONE);
				item_resume.setVisibility(View.GONE);
				item_title.setText(listData.get(position).get("itemTitle").body);
			} else if ("14".equals(listData.get(position).get("itemTitle").app_id)
					|| listData.get(position).get("itemTitle").app_id == "14") {
				// Id "14" shows the subject as its only text.
				iv_head.setVisibility(View.GONE);
				item_resume.setVisibility(View.GONE);
				item_title.setText(listData.get(position).get("itemTitle").subject);
			}
		}

		return view;
	}

	/**
	 * Replaces both list references without copying them. Header rows in splitData must equal rows
	 * in listData to be recognised as headers.
	 */
	public void setInfos(List<Map<String, NewSearchItem>> listData1, List<Map<String, NewSearchItem>> splitData1) {
		listData = listData1;
		splitData = splitData1;
		notifyDataSetChanged();
	}

}
