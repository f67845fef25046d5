/*
 * Shows a grid of thumbnails for a list of Attach items, loaded through the ImageLoader passed in,
 * with a gif badge when the thumbnail path contains ".gif". A null list is replaced with an empty
 * one, so the grid then has zero cells. Each inflated cell keeps a ViewHolder in its tag so that
 * recycled cells reuse the views already found.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.Attach;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片九宫格Adaper
 *
 */
public class GridPicAdapter extends BaseAdapter {

	public static final String TAG = GridPicAdapter.class.getSimpleName();
	private Context context;
	private List<Attach> collection;
	public ImageLoader loader;
	/**
	 * The inflater is static, so it is shared by all instances and reset by each constructor from
	 * that constructor's context.
	 */
	private static LayoutInflater inflater = null;
	private final DisplayMetrics displayMetrics;
	float startx = 0.0f;
	float starty = 0.0f;
	float endx = 0.0f;
	float endy = 0.0f;
	public GridPicAdapter(Context context, List<Attach> collection, ImageLoader loader) {
		this.context = context;
		// A null collection becomes an empty list, so getCount returns 0 instead of throwing.
		if (collection == null)
		this.collection = new ArrayList<Attach>();
		else
		this.collection = collection;
		this.loader = loader;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayMetrics = context.getResources().getDisplayMetrics();
	}

	public List<Attach> getAttachs() {

		return collection;
	}

	public int getCount() {

		return collection.size();
	}

	public Attach getItem(int position) {

		return collection.get(position);
	}

	public long getItemId(int position) {

		// The item id is the cell's position.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final View vi;
		ViewHolder holder;
		if (convertView == null) {

			vi = inflater.inflate(R.layout.grid_pic_adapter_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) vi.findViewById(R.id.imageViewPic);// 封装配套图片的grid每一项的view的image
			holder.curent = (RelativeLayout) vi.findViewById(R.id.curent);// 封装配套图片的grid每一项的view里面显示当前页的布局
			holder.current_page = (TextView) vi.findViewById(R.id.current_page);// 封装配套图片的grid每一项的view里面显示当前页的TextView
			holder.page_total = (TextView) vi.findViewById(R.id.page_total);// 封装配套图片的grid每一项的view里面显示总页数的TextView
			holder.gif_mark = (TextView) vi.findViewById(R.id.gif_mark);// 封装配套图片的grid每一项的view里面显示gif图片动态标识gif_mark
			// CENTER draws the image at its own size, centred in the cell, without scaling.
			holder.image.setScaleType(ImageView.ScaleType.CENTER);//设置ImageView图片为原始大小
			vi.setTag(holder);

		}else{

			vi = convertView;
			holder = (ViewHolder) vi.getTag();
		}

		// When thumb_path is null or empty, neither the image nor the badge is set, so a recycled
		// cell keeps what it showed before.
		if (!TextUtils.isEmpty(getItem(position).thumb_path)){

			loader.displayImage(getItem(position).thumb_path,holder.image, Utils.getOptions(R.drawable.load_imgbg));
			// This is a substring test, so "a.gif?w=200" shows the badge and "a.png" hides it.
			if(getItem(position).thumb_path.contains(".gif")){

				holder.gif_mark.setVisibility(View.VISIBLE);
			}else{

				holder.gif_mark.setVisibility(View.GONE);
			}
		}

		if (collection != null && collection.size() != 0) {

			List<String> picurls = new ArrayList<String>();
			for( int i=0;i<collection.size();i++) {

				picurls.add(collection.get(i).original_path);
			}
		}

		return vi;
	}

	/**
	 * Only image and gif_mark are updated by getView; the page views are found but not set here.
	 */
	public static class ViewHolder {
			public ImageView image;//图片
			public RelativeLayout curent;//配套图片页码
			public TextView current_page,page_total,gif_mark;
	}
}
