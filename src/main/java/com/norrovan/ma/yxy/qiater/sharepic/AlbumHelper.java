/*
 * A single process-wide instance scans the device image store. init supplies the ContentResolver.
 * getImagesBucketList then fills the cache on the first call or when asked: it reads the thumbnail
 * table, then every image newest first, grouping images by bucket id. The cached buckets are
 * shared by all callers until the next refresh. Before init, every list comes back empty.
 */
package com.norrovan.ma.yxy.qiater.sharepic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norrovan.ma.yxy.qiater.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册帮助类：从系统媒体库读出图片，按相册（bucket）分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private Context context;
	private ContentResolver cr;

	/** 图片id -> 缩略图路径 */
	private HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/** 相册id -> 相册，保持媒体库返回的顺序 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/** 是否已经读过媒体库 */
	private boolean hasBuildImagesBucketList = false;

	private Logger logger = Logger.getLogger(AlbumHelper.class);

	private AlbumHelper() {
	}

	/**
	 * Synchronized so two first calls cannot create two instances.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * 初始化，传入application context，避免持有界面
	 */
	public void init(Context context) {
		// Only the first init counts; later calls keep the first context and resolver.
		if (this.context == null) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			cr = this.context.getContentResolver();
		}
	}

	/**
	 * 得到所有相册
	 * 
	 * @param refresh true时重新读取媒体库，否则用上次的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// The flag is set only by a scan that did not throw, so a failed scan runs again on the
		// next call.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list on each call, so callers can change it without touching the cache. The
		// buckets inside are the cached objects themselves.
		List<ImageBucket> tmpList = new ArrayList<ImageBucket>();
		Iterator<Map.Entry<String, ImageBucket>> itr = bucketList.entrySet().iterator();
		while (itr.hasNext()) {
			tmpList.add(itr.next().getValue());
		}
		return tmpList;
	}

	/**
	 * 读缩略图表：图片id -> 缩略图文件路径
	 */
	private void getThumbnail() {
		// Cleared first so a refresh drops entries for images that are gone.
		thumbnailList.clear();
		String[] projection = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
				do {
					String imageId = cursor.getString(imageIdColumn);
					String path = cursor.getString(dataColumn);
					// Rows missing an id or a path are skipped. With several thumbnails for one
					// image, the last row read wins.
					if (!TextUtils.isEmpty(imageId) && !TextUtils.isEmpty(path)) {
						thumbnailList.put(imageId, path);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure is only logged; images then get no thumbnail path.
			logger.error("read thumbnails failed: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 读所有图片，按相册分组；文件已不存在的图片不列出
	 */
	private void buildImagesBucketList() {
		// Cleared before the resolver check, so a refresh before init also empties the cache.
		bucketList.clear();
		if (cr == null) {
			return;
		}
		// Must run before the image loop, which looks up each image id in the thumbnail map.
		getThumbnail();

		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			// 新的图片在前
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cur != null && cur.moveToFirst()) {
				int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				do {
					String id = cur.getString(photoIDIndex);
					String path = cur.getString(photoPathIndex);
					String bucketName = cur.getString(bucketDisplayNameIndex);
					String bucketId = cur.getString(bucketIdIndex);
					// In a do-while, continue jumps to the moveToNext condition, so the scan goes
					// on with the next row.
					if (TextUtils.isEmpty(path) || !new File(path).exists()) {
						continue;
					}
					// Images without a bucket id all go into one shared bucket.
					if (bucketId == null) {
						bucketId = "";
					}
					// The LinkedHashMap keeps first-seen order, and rows arrive newest first, so
					// the bucket with the newest image is listed first. Each bucket takes its name
					// from its first row.
					ImageBucket bucket = bucketList.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.imageList = new ArrayList<ImageItem>();
						bucket.bucketName = bucketName;
						bucketList.put(bucketId, bucket);
					}
					ImageItem imageItem = new ImageItem();
					imageItem.imageId = id;
					imageItem.imagePath = path;
					// Null when the thumbnail table has no entry for this image.
					imageItem.thumbnailPath = thumbnailList.get(id);
					bucket.imageList.add(imageItem);
					// Updated after each add so count always equals the list size.
					bucket.count = bucket.imageList.size();
				} while (cur.moveToNext());
			}
			// Also set when the cursor is null or empty, so an empty result is cached too.
			hasBuildImagesBucketList = true;
		} catch (Exception e) {
			// Buckets added before the error stay in the map, so this call can return a partial
			// list.
			logger.error("read images failed: " + e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
}
