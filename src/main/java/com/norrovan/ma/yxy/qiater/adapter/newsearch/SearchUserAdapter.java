/*
 * Lists member search results, one row per NewSearchDynamicItem. Each bind loads the avatar, sets
 * the name with the current key marked in red, and shows or hides the resume. It also attaches a
 * click handler that opens that member's page. setInfos swaps the list and the key together, so
 * the red marks always match the shown results.
 */
package com.norrovan.ma.yxy.qiater.adapter.newsearch;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.newsearchcategory.NewSearchDynamicItem;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索成员的结果：头像、名字(关键字标红)、简介。点一行进入该成员的个人主页。
 */
public class SearchUserAdapter extends BaseAdapter {

	private Context context;
	private List<NewSearchDynamicItem> data = new ArrayList<NewSearchDynamicItem>();
	private ImageLoader imageLoader;
	/** 搜索关键字，为空时不标红 */
	private String key;

	/**
	 * A null list keeps the empty default. A non-null list is used by reference, not copied.
	 */
	public SearchUserAdapter(Context context, List<NewSearchDynamicItem> data, ImageLoader imageLoader) {
		this.context = context;
		if (data != null) {
			this.data = data;
		}
		// 调用方可能在init之前就传进来null
		this.imageLoader = imageLoader != null ? imageLoader : ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end gives null instead of throwing.
		return position < getCount() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false);
			holder = new ViewHolder();
			holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_user_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_resume = (TextView) convertView.findViewById(R.id.tv_user_resume);
			holder.iv_avatar.setType(1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures this row's item.
		final NewSearchDynamicItem item = data.get(position);

		// 头像
		imageLoader.displayImage(item.avatar, holder.iv_avatar, Utils.default_person_icon_options);

		// 名字，关键字标红
		String name = item.name == null ? "" : item.name;
		// Marks the key only when both the key and the name have text; otherwise the plain name is
		// shown. Utils.highlightColorContent receives the key and the red color.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(name)) {
			SpannableString spannableString = new SpannableString(name);
			spannableString = Utils.highlightColorContent(context, spannableString, key,
					context.getResources().getColor(R.color.red));
			holder.tv_name.setText(spannableString);
		} else {
			holder.tv_name.setText(name);
		}

		// 简介，没有时隐藏
		if (!TextUtils.isEmpty(item.resume)) {
			holder.tv_resume.setVisibility(View.VISIBLE);
			holder.tv_resume.setText(item.resume);
		} else {
			holder.tv_resume.setVisibility(View.GONE);
		}

		// 进入个人主页
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefers _id and falls back to hid. With neither, the click does nothing.
				String userId = !TextUtils.isEmpty(item._id) ? item._id : item.hid;
				if (!TextUtils.isEmpty(userId)) {
					Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatar(context, userId,
							item.name, item.avatar);
				}
			}
		});
		return convertView;
	}

	/**
	 * 换数据并记下关键字，刷新时按新关键字标红
	 */
	public void setInfos(List<NewSearchDynamicItem> data, String key) {
		// The key is stored before the refresh so the redrawn rows use it.
		this.key = key;
		this.data = data == null ? new ArrayList<NewSearchDynamicItem>() : data;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		CircularImage iv_avatar;
		TextView tv_name;
		TextView tv_resume;
	}
}
