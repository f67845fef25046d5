/*
 * Shows a list of chairman entries, each a round avatar and a name; tapping the avatar opens that
 * person's profile with id, name and avatar passed along. setInfos swaps the list and redraws.
 * getItem returns null, so callers must read the list they supplied.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.TCHInitCharmanDto;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.utils.Utils_PersonInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TCHChairmanAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Replaced by the constructor and by setInfos; a null list makes getCount throw.
	 */
	private List<TCHInitCharmanDto> TCHInitCharmanDtos = new ArrayList<TCHInitCharmanDto>();
	private ImageLoader imageLoader;

	public TCHChairmanAdapter(Context context, List<TCHInitCharmanDto> TCHInitCharmanDtos,ImageLoader imageLoader) {
		super();
		this.mContext = context;
		this.TCHInitCharmanDtos = TCHInitCharmanDtos;
		this.imageLoader =imageLoader;
	}

	public void setInfos(List<TCHInitCharmanDto> TCHInitCharmanDtos) {
		this.TCHInitCharmanDtos = TCHInitCharmanDtos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return TCHInitCharmanDtos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.tch_chairman_item, null);

			holder = new ViewHolder();

			holder.ci_chairman_avatar = (CircularImage) convertView
					.findViewById(R.id.ci_chairman_avatar);
			holder.tv_chairman_name = (TextView) convertView
					.findViewById(R.id.tv_chairman_name);
			// The avatar type is set only when the row is first inflated; recycled rows keep it.
			holder.ci_chairman_avatar.setType(1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TCHInitCharmanDto dto = TCHInitCharmanDtos.get(position);
		// A null entry leaves the recycled row showing what it held before, including its click
		// listener.
		if (dto != null) {
			// An empty avatar or name clears the old image or text on a recycled row.
			if (!TextUtils.isEmpty(dto.avatar)) {
				imageLoader.displayImage(dto.avatar, holder.ci_chairman_avatar, Utils.default_person_icon_options);
			} else {
				imageLoader.displayImage(null, holder.ci_chairman_avatar, Utils.default_person_icon_options);
			}
			if (!TextUtils.isEmpty(dto.name)) {
				holder.tv_chairman_name.setText(dto.name);
			} else {
				holder.tv_chairman_name.setText("");
			}
			// dto is final so the listener opens the person bound now; rebinding replaces the
			// listener.
			holder.ci_chairman_avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					Utils_PersonInfo.RequestMainPersonInfoWithNameAndHeaderAvatar(mContext, dto._id, dto.name ,dto.avatar);
				}
			});
		}
		return convertView;
	}

	static class ViewHolder {
		CircularImage ci_chairman_avatar;
		TextView tv_chairman_name;
	}
}
