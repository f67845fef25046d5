/*
 * Lists attachment files, showing each one as its clipped file name followed by its size in
 * parentheses. The constructor turns a null list into an empty one, so count and lookups work
 * without null checks. Rows reuse a ViewHolder stored in the view's tag. The inflater is a static
 * field that each new adapter overwrites, so all instances share it.
 */
package com.norrovan.ma.yxy.qiater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.Attach;
import com.norrovan.ma.yxy.qiater.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 查看附件文件列表适配器
 */
public class AttachFilesAdapter extends BaseAdapter {

	public static final String TAG = AttachFilesAdapter.class.getSimpleName();
	/**
	 * Static, so every adapter uses the inflater from the most recently constructed one's context.
	 */
	private static LayoutInflater inflater = null;

	private Context context;
	private List<Attach> collection;

	/**
	 * 异步加载图片
	 */
	public ImageLoader loader;

	public AttachFilesAdapter(Context context, List<Attach> collection, ImageLoader imageLoader) {
		this.context = context;
		// A null list becomes an empty ArrayList, so getCount returns 0 and getView is never asked
		// for a row.
		if (collection == null) {
			this.collection = new ArrayList<Attach>();
		} else {
			this.collection = collection;
		}
		this.loader = imageLoader;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the held list itself, not a copy; changes made by callers show on the next redraw.
	 */
	public List<Attach> getAttachs() {
		return collection;
	}
	
	/**
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return collection.size();
	}

	/**
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	@Override
	public Attach getItem(int position) {
		// There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException.
		return collection.get(position);
	}

	/**
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	/**
	 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {

			vi = inflater.inflate(R.layout.attach_file_item, null);
			holder = new ViewHolder();
			holder.fileType = (ImageView) vi.findViewById(R.id.file_tag);
			holder.fileName = (TextView) vi.findViewById(R.id.file_name);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		Attach file = collection.get(position);
		//设置文件名称
		try{
			// With file_name "a.pdf" and file_size "12KB", the text is the clipped name followed
			// by "(12KB)". If clipping throws, the catch shows the raw file name in the same
			// format.
			String fileName = StringUtils.clipFileNameString(file.file_name);
			holder.fileName.setText(fileName + "(" + file.file_size + ")");
		}
		catch(Exception ex){
			holder.fileName.setText(file.file_name + "(" + file.file_size + ")");
		}
		file.file_name.toLowerCase();

		return vi;
	}

	public static class ViewHolder {
		public ImageView fileType;
		public TextView fileName;
	}
}
