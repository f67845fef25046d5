/*
 * Shows people in titled sections, each person with a check mark, on top of SectionedBaseAdapter.
 * mHeaders supplies the section titles and count, and infos holds one FansInfo list per section,
 * matched by index. Rows show the avatar through the shared ImageLoader and the name in a
 * CheckedTextView, and headers show the matching title. setInfos replaces the rows but keeps the
 * headers.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.FansInfo;
import com.norrovan.ma.yxy.qiater.utils.AnimateFirstDisplayListener;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PersonSectionedAdapter extends SectionedBaseAdapter {

	private List<String> mHeaders = new ArrayList<String>();
	/**
	 * The lists are untyped; getItemView reads every inner list as FansInfo entries.
	 */
	private List<List> infos=new ArrayList<List>();
	protected ImageLoader imageLoader;

	/**
	 * With this constructor both lists stay empty and imageLoader stays null, so no sections are
	 * shown until data is set.
	 */
	public PersonSectionedAdapter() {
	}

	public PersonSectionedAdapter(List<String> mHeaders, List<List> infos, ImageLoader  imageLoader) {
		super();
		this.mHeaders = mHeaders;
		this.infos = infos;
		this.imageLoader =imageLoader;

	}

	public void setInfos(List<List> infos){
		this.infos=infos;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int section, int position) {
		Object value=null;
		// A missing section, a missing position or a null inner list all give null instead of
		// throwing.
		try{
			List temp=infos.get(section);
			value=temp.get(position);
		}catch (Exception e){
		}
		return value;
	}

	@Override
	public long getItemId(int section, int position) {
		return mHeaders!=null?mHeaders.size():0;
	}

	@Override
	public int getSectionCount() {
		// The section count follows the headers, not infos, and getCountForSection covers sections
		// that have no matching list.
		return mHeaders!=null?mHeaders.size():0;
	}

	@Override
	public int getCountForSection(int section) {
		// With 3 headers and 2 lists, for example, section 2 reports 0 rows, so its header shows
		// with nothing below it.
		if(infos!=null && (infos.size()>section)  && infos.get(section)!=null)
			return infos.get(section).size();
		return 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.invite_person_select_item, null);
			holder.icon1=(CircularImage)v.findViewById(R.id.person_head);
			holder.name=(CheckedTextView)v.findViewById(R.id.text1);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		if(infos.get(section)!=null && holder!=null){
			List<FansInfo> info= infos.get(section);
			FansInfo fans=info.get(position);
			imageLoader.displayImage(fans.avatar, holder.icon1,Utils.default_person_icon_options, new AnimateFirstDisplayListener());
			// When there is more than one section, every row of section 0 shows as checked
			// whatever its isCheck; with a single section, isCheck decides for every row.
			if(infos.size()>1  && section == 0){
				holder.name.setChecked(true);
			}else{
				holder.name.setChecked(fans.isCheck);
			}
			holder.name.setText(fans.name);
		}
		return v;
	}

	private static class ViewHolder {
		CircularImage icon1;
		CheckedTextView name;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflater.inflate(R.layout.person_header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		TextView textView = (TextView) layout.findViewById(R.id.textItem);
		// Sections are counted from mHeaders, so section always indexes it directly.
		textView.setText(mHeaders.get(section));
		return layout;
	}
}
