/*
 * Shows the phone's image albums as a list of cover, name and count; a tap opens the grid
 * selection page for that album and closes this page. onCreate loads the album list once through
 * AlbumHelper and gives that same list object to BucketAdapter, so a tapped position means the
 * same album in both. The tapped album's name and a copy of its image list go to the grid page as
 * intent extras.
 */
package com.norrovan.ma.yxy.qiater.sharepic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.BaseActivity;
import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：列出手机里的相册（封面、名字、张数），点一个相册进入它的图片选择页。
 * 与图片选择页互相替换（选择页左上角回到这里，这里进入选择页后关闭），
 * 所以两者关闭后都回到发表页。
 */
public class FileCollectionPicActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private AlbumHelper helper;
	/**
	 * Starts as an empty list and is replaced in onCreate by the helper's result. The adapter
	 * holds this same reference.
	 */
	private List<ImageBucket> dataList = new ArrayList<ImageBucket>();
	private ListView listView;
	private TextView emptyView;
	private BucketAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_file_collection_pic);
		setTitleBar(View.VISIBLE, null, "相册", null);
		setLeftButton(false, "", R.drawable.common_btn_back);
		setRightButton(true, "取消", R.drawable.common_btn_commonblue);

		// The image loader is set up before the adapter is built because BucketAdapter, as an
		// inner class, draws its covers through it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		helper = AlbumHelper.getHelper();
		// The helper is initialised before the album list is asked for.
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList(true);

		listView = (ListView) findViewById(R.id.lv_albums);
		emptyView = (TextView) findViewById(R.id.tv_albums_empty);
		// When the list has no rows, the ListView shows emptyView instead.
		listView.setEmptyView(emptyView);
		adapter = new BucketAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageBucket bucket = dataList.get(position);
		Intent intent = new Intent(this, ImageGridActivity.class);
		// The grid page is told it was opened from here and is given the album name.
		intent.putExtra("fromActivity", ImageGridActivity.FROM_FILECOLLECTIONPICACTIVITY);
		intent.putExtra("title", bucket.bucketName);
		// 选择页按Serializable的List<ImageItem>读取
		ArrayList<ImageItem> images = bucket.imageList == null ? new ArrayList<ImageItem>()
				: new ArrayList<ImageItem>(bucket.imageList);
		// The images are copied into an ArrayList so the extra is Serializable whatever list type
		// the bucket holds. A bucket with no list sends an empty one.
		intent.putExtra(ImageGridActivity.EXTRA_IMAGE_LIST, (Serializable) images);
		startActivity(intent);
		// Closing after starting the grid page keeps this list out of the back stack behind it.
		finish();
	}

	/**
	 * The albums come from the local helper, not from a request, so there is no response to handle
	 * here.
	 */
	@Override
	public void refresh(Response<?> response) {
	}

	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		// Either title-bar button only closes the page and opens no album.
		if (bar == TitleBar.LEFT || bar == TitleBar.RIGHT) {
			finish();
		}
	}

	/**
	 * 相册列表的适配器
	 */
	private class BucketAdapter extends BaseAdapter {
		private List<ImageBucket> buckets;
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		/**
		 * Takes the activity's list by reference, so it sees the same items the click handler
		 * reads.
		 */
		BucketAdapter(Context context, List<ImageBucket> buckets) {
			this.buckets = buckets;
			this.inflater = LayoutInflater.from(context);
			// One placeholder drawable covers loading, an empty URI and a failed load. Images are
			// scaled exactly to the view, cached in memory and turned by their EXIF orientation.
			this.options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.load_imgbg)
					.showImageForEmptyUri(R.drawable.load_imgbg)
					.showImageOnFail(R.drawable.load_imgbg)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheInMemory(true).considerExifParams(true).build();
		}

		@Override
		public int getCount() {
			// A null list from the helper shows as zero rows, which also brings up the empty view.
			return buckets == null ? 0 : buckets.size();
		}

		@Override
		public ImageBucket getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A row is inflated and its views are cached in a Holder tag only once. Recycled rows
			// reuse that tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_file_collection_pic, parent, false);
				holder = new Holder();
				holder.cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
				holder.name = (TextView) convertView.findViewById(R.id.tv_album_name);
				holder.count = (TextView) convertView.findViewById(R.id.tv_album_count);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ImageBucket bucket = getItem(position);
			// An album with an empty or null name is shown as "未命名相册".
			holder.name.setText(TextUtils.isEmpty(bucket.bucketName) ? "未命名相册" : bucket.bucketName);
			// The count shown is the bucket's own count field, not the size of its image list.
			holder.count.setText(bucket.count + "张");
			// 封面取相册的第一张（最新的一张）
			String cover = null;
			if (bucket.imageList != null && bucket.imageList.size() > 0) {
				ImageItem first = bucket.imageList.get(0);
				cover = !TextUtils.isEmpty(first.thumbnailPath) ? first.thumbnailPath : first.imagePath;
			}
			imageLoader.displayImage(TextUtils.isEmpty(cover) ? null : "file://" + cover, holder.cover, options);
			return convertView;
		}
	}

	/**
	 * Caches the cover, name and count views of one row.
	 */
	static class Holder {
		ImageView cover;
		TextView name;
		TextView count;
	}
}
