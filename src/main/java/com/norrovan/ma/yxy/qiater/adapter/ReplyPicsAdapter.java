/*
 * Feeds a grid of reply images. Each new cell inflates item_reply_pic once and keeps its two views
 * in a ViewHolder on the tag, so recycled cells skip the lookups. Each bind loads the thumbnail,
 * or the original when there is no thumbnail, through the caller's ImageLoader with one fixed
 * option set. It then shows or hides the gif marker. The attachment list is kept by reference, not
 * copied.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.Attach;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论里多张图片的九宫格：每格一张缩略图，gif图片加角标。点击由调用方的GridView处理
 */
public class ReplyPicsAdapter extends BaseAdapter {

	/**
	 * Never null after construction, so getCount needs no null check.
	 */
	private List<Attach> attachs;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public ReplyPicsAdapter(List<Attach> attachs, ImageLoader imageLoader, Context context) {
		// null按空列表处理
		this.attachs = attachs == null ? new ArrayList<Attach>() : attachs;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		// The same placeholder is used while loading, for an empty address and on failure. Memory
		// and disk caching let a cell that scrolls back into view be served from cache.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_imgbg)
				.showImageForEmptyUri(R.drawable.load_imgbg)
				.showImageOnFail(R.drawable.load_imgbg)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return attachs.size();
	}

	@Override
	public Attach getItem(int position) {
		return attachs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_reply_pic, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.reply_pic);
			holder.gifMark = (TextView) convertView.findViewById(R.id.reply_pic_gif);
			convertView.setTag(holder);
		} else {
			// A recycled cell reuses the holder saved on its tag, so findViewById runs only once
			// per cell.
			holder = (ViewHolder) convertView.getTag();
		}
		Attach attach = getItem(position);
		// 没有缩略图时用原图
		String url = !TextUtils.isEmpty(attach.thumb_path) ? attach.thumb_path : attach.original_path;
		imageLoader.displayImage(url, holder.image, options);
		// 复用的格子也要重置角标
		boolean gif = (url != null && url.toLowerCase().contains(".gif"))
				|| (attach.file_name != null && attach.file_name.toLowerCase().endsWith(".gif"));
		// For the gif check, the address may contain ".gif" anywhere, for example "a.gif?w=200",
		// or the file name may end in it, for example "PIC.GIF" after lowercasing. Either one
		// shows the marker.
		holder.gifMark.setVisibility(gif ? View.VISIBLE : View.GONE);
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView gifMark;
	}
}
