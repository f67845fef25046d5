/*
 * Person list adapter for @-mention search results, where each row shows an avatar and a name with
 * the search key highlighted in red. setInfos swaps the data and the key together and then
 * refreshes. Tapping an avatar opens that person's homepage.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.activity.NewPersonalHomepageActivity;
import com.norrovan.ma.yxy.qiater.models.newsearchcategory.NewSearchDynamicItem;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewAtPersonListAdapter extends BaseAdapter {

	private Context                       context;
	private List<NewSearchDynamicItem>    data;
	private ImageLoader                   imageLoader;
	private SharedPreferences             sp;
	/**
	 * Holds the search text last passed to setInfos, and when it is empty or null, names are shown
	 * without highlighting.
	 */
	private String 						  key;

	public NewAtPersonListAdapter(Context context, List<NewSearchDynamicItem> data, ImageLoader imageLoader) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		sp = context.getSharedPreferences(Constants.PERSON_FILE, Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return data != null && data.size() > 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_atpersonlist_new, null);
			holder.author_head = (CircularImage) convertView.findViewById(R.id.author_head);
			holder.tv_authorname = (TextView) convertView.findViewById(R.id.tv_authorname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data.get(position) != null) {
			final NewSearchDynamicItem dto = data.get(position);

			// Items without an avatar URL get the default head picture, so a reused row does not
			// keep the previous person's image.
			if (!TextUtils.isEmpty(dto.avatar)) {
				imageLoader.displayImage(dto.avatar, holder.author_head, Utils.default_person_icon_options);
			} else {
				holder.author_head.setImageResource(R.drawable.navigation_default_headpic);
			}

			holder.author_head.setType(1);

			// 姓名
			if (!TextUtils.isEmpty(dto.name)) {
				// Visibility is set back here because a reused row may have been made invisible
				// for an item with no name.
				holder.tv_authorname.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(key)) {
					String content = dto.name;
					SpannableString spannableString = new SpannableString(content);
					// The name is wrapped in a SpannableString so Utils.highlightColorContent can
					// mark the key with the red colour resource.
					spannableString = Utils.highlightColorContent(context, spannableString, key,
							context.getResources().getColor(R.color.red));
					holder.tv_authorname.setText(spannableString);
				} else {
					holder.tv_authorname.setText(dto.name);
				}

			} else {
				holder.tv_authorname.setText("");
				// INVISIBLE rather than GONE keeps the name's space in the layout.
				holder.tv_authorname.setVisibility(View.INVISIBLE);
			}

			// A new listener is set on every bind so it captures this row's dto. The homepage
			// receives the id, avatar URL and name under USERID, USERAVATAR and USERNAME.
			holder.author_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, NewPersonalHomepageActivity.class);
					intent.putExtra("USERID", dto._id);
					intent.putExtra("USERAVATAR", dto.avatar);
					intent.putExtra("USERNAME", dto.name);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public void setInfos(List<NewSearchDynamicItem> data,String key) {
		this.key = key;
		this.data = data;
		notifyDataSetChanged();
	}

	class ViewHolder {
		RelativeLayout llRoot;
		CircularImage  author_head;
		TextView       tv_authorname;
	}
}
