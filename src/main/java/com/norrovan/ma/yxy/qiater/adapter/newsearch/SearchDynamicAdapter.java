/*
 * Lists search results for a single category, chosen at construction by item_type. That type
 * decides which field becomes the title and where the author name comes from. setInfos replaces
 * the rows and records the search key. getView then marks the key in red inside the title through
 * Utils.highlightColorContent. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.norrovan.ma.yxy.qiater.adapter.newsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.newsearchcategory.NewSearchDynamicItem;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchDynamicAdapter extends BaseAdapter {

	/**
	 * Category codes compared against item_type in getView.
	 */
	public static final int ITEM_TYPE_DYNAMIC = 10;
	public static final int ITEM_TYPE_ASK = 5;
	public static final int ITEM_TYPE_LECTURE = 15;
	
	private Context context;
	private List<NewSearchDynamicItem> data;
	private ImageLoader imageLoader;

	/**
	 * Fixed for the adapter's lifetime; a value other than the three constants skips the title
	 * switch, so a recycled row keeps its previous title.
	 */
	private int item_type;
	/**
	 * Null until setInfos is called; null or empty means titles are shown without highlighting.
	 */
	private String key;
	
	private SharedPreferences sp;

	public SearchDynamicAdapter(Context context, List<NewSearchDynamicItem> data, ImageLoader imageLoader, int item_type) {
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
		this.item_type = item_type;
		this.sp = context.getSharedPreferences(Constants.PERSON_FILE, 0);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for positions at or past the end instead of throwing.
		return position < getCount() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_authorname = (TextView) convertView.findViewById(R.id.tv_authorname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewSearchDynamicItem resultDto = data.get(position);
		// 标题
		switch (item_type) {
		case ITEM_TYPE_ASK:
			// Question titles may wrap over several lines, whereas trend titles are forced onto
			// one line. Lecture titles keep whatever line mode the layout sets.
			holder.tv_title.setSingleLine(false);
			if (!TextUtils.isEmpty(resultDto.body)) {
				holder.tv_title.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(key)) {
					String content = resultDto.body;
					SpannableString spannableString = new SpannableString(content);
					spannableString = Utils.highlightColorContent(context, spannableString, key, context.getResources().getColor(R.color.red));
					holder.tv_title.setText(spannableString);
				} else {
					holder.tv_title.setText(resultDto.body);
				}
			} else {
				// INVISIBLE rather than GONE keeps the title's space, so row height stays the same
				// when the text is empty.
				holder.tv_title.setVisibility(View.INVISIBLE);
			}
			break;
		case ITEM_TYPE_DYNAMIC:
			holder.tv_title.setSingleLine(true);
			if (!TextUtils.isEmpty(resultDto.body)) {
				holder.tv_title.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(key)) {
					String content = resultDto.body;
					SpannableString spannableString = new SpannableString(content);
					spannableString = Utils.highlightColorContent(context, spannableString, key, context.getResources().getColor(R.color.red));
					holder.tv_title.setText(spannableString);
				} else {
					holder.tv_title.setText(resultDto.body);
				}
			} else {
				holder.tv_title.setVisibility(View.INVISIBLE);
			}
			break;
		case ITEM_TYPE_LECTURE:
			if (!TextUtils.isEmpty(resultDto.subject)) {
				holder.tv_title.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(key)) {
					String content = resultDto.subject;
					SpannableString spannableString = new SpannableString(content);
					spannableString = Utils.highlightColorContent(context, spannableString, key, context.getResources().getColor(R.color.red));
					holder.tv_title.setText(spannableString);
				} else {
					holder.tv_title.setText(resultDto.subject);
				}
			} else {
				holder.tv_title.setVisibility(View.INVISIBLE);
			}
			break;
		}
		// 显示作者名字
		if (item_type == ITEM_TYPE_LECTURE) {
			// Uses only the first teacher's name. Each null or empty check in the chain falls
			// through to an empty author field instead of throwing.
			if (resultDto != null && resultDto.app_data != null && resultDto.app_data.teachers != null && resultDto.app_data.teachers.size() != 0 && resultDto.app_data.teachers.get(0) != null && resultDto.app_data.teachers.get(0).name != null) {
				holder.tv_authorname.setText(resultDto.app_data.teachers.get(0).name);
			} else {
				holder.tv_authorname.setText("");
			}
		} else {
			// Question and trend rows take author_name directly, and blank it when the value is
			// null or empty.
			if (resultDto != null && !TextUtils.isEmpty(resultDto.author_name)) {
				holder.tv_authorname.setText(resultDto.author_name);
			} else {
				holder.tv_authorname.setText("");
			}
		}
		// 时间
		if (!TextUtils.isEmpty(resultDto.created_at)) {
			holder.tv_time.setText(resultDto.created_at);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_authorname;
		TextView tv_time;
	}

	public void setInfos(List<NewSearchDynamicItem> data, String key) {
		// The key is stored before the data, and notifyDataSetChanged then rebinds every visible
		// row with the new highlighting.
		this.key = key;
		this.data = data;
		notifyDataSetChanged();
	}

}
