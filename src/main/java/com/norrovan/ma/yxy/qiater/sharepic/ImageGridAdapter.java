/*
 * Backs the image grid: it draws each image's thumbnail in a square cell and keeps the checked
 * cells in tick. toggleTick changes tick and the item's isSelected flag together, and getView sets
 * isSelected again from tick on every draw, so tick is the one source of the checked state.
 * getSelectedFilePaths turns tick into paths in grid order for the caller.
 */
package com.norrovan.ma.yxy.qiater.sharepic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.norrovan.ma.yxy.qiater.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 相册图片九宫格：显示缩略图并记录勾选。tick 以格子位置为键、图片路径为值，
 * 选择页把它整个交给预览页，预览页返回的删除位置再用toggleTick取消勾选。
 */
public class ImageGridAdapter extends BaseAdapter {

	private List<ImageItem> dataList;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	/** 已勾选：位置 -> 图片路径 */
	public HashMap<Integer, String> tick = new HashMap<Integer, String>();

	public ImageGridAdapter(Context context, List<ImageItem> dataList, ImageLoader imageLoader) {
		// 来源没有图片时（或取不到列表）按空列表显示
		this.dataList = dataList == null ? new ArrayList<ImageItem>() : dataList;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_imgbg)
				.showImageForEmptyUri(R.drawable.load_imgbg)
				.showImageOnFail(R.drawable.load_imgbg)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A cell is inflated only once. The Holder in its tag spares later findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
			holder = new Holder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_grid_image);
			holder.selected = (ImageView) convertView.findViewById(R.id.image_grid_selected);
			holder.mask = convertView.findViewById(R.id.image_grid_mask);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 格子为正方形：高度取列宽
		if (parent instanceof GridView) {
			int columnWidth = ((GridView) parent).getColumnWidth();
			// Before the grid is laid out, columnWidth can be 0. The cell then keeps its inflated
			// height until a later getView.
			if (columnWidth > 0) {
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (lp == null) {
					// A cell with no layout params gets a columnWidth square.
					lp = new AbsListView.LayoutParams(columnWidth, columnWidth);
				} else {
					lp.height = columnWidth;
				}
				convertView.setLayoutParams(lp);
			}
		}

		ImageItem item = getItem(position);
		// 有系统缩略图时用缩略图，省内存
		String path = !TextUtils.isEmpty(item.thumbnailPath) ? item.thumbnailPath : item.imagePath;
		// An empty path becomes a null URI so the placeholder drawable shows instead of a bad file
		// URI.
		imageLoader.displayImage(TextUtils.isEmpty(path) ? null : "file://" + path, holder.image, options);

		boolean selected = haveSelected(position);
		// The item flag is rewritten from tick here, so it matches tick for every cell that has
		// been drawn.
		item.isSelected = selected;
		holder.selected.setImageResource(selected ? R.drawable.pic_grid_checked : R.drawable.pic_grid_unchecked);
		// A checked cell gets the check icon and a visible mask. Otherwise the mask is GONE and
		// takes no space.
		holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 切换某格的勾选
	 */
	public void toggleTick(int position) {
		// Positions outside the list are ignored, so a stale position handed back by another page
		// cannot throw.
		if (position < 0 || position >= dataList.size()) {
			return;
		}
		// Example: toggleTick(3) on an unchecked cell stores 3 → that item's full imagePath, not
		// its thumbnail. Calling it again removes the entry.
		if (tick.containsKey(position)) {
			tick.remove(position);
			dataList.get(position).isSelected = false;
		} else {
			tick.put(position, dataList.get(position).imagePath);
			dataList.get(position).isSelected = true;
		}
		// Redraws the grid so the icons and masks follow the new tick.
		notifyDataSetChanged();
	}

	public boolean haveSelected(int position) {
		return tick.containsKey(position);
	}

	public int getSelectedItemsCount() {
		// This is the number of checked cells, since tick has one entry per checked position.
		return tick.size();
	}

	/**
	 * 已勾选图片的路径，按格子顺序
	 */
	public ArrayList<String> getSelectedFilePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// The TreeMap sorts by position, so tick {5→a, 1→b} gives [b, a].
		TreeMap<Integer, String> sorted = new TreeMap<Integer, String>(tick);
		for (Map.Entry<Integer, String> entry : sorted.entrySet()) {
			paths.add(entry.getValue());
		}
		return paths;
	}

	static class Holder {
		ImageView image;
		ImageView selected;
		View mask;
	}
}
