package com.norrovan.ma.yxy.qiater.sharepic;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's media store ("media"), as far as the album screens read it: the pictures a test
 * takes into it, each a real PNG file in its bucket's folder; no system thumbnails.
 */
public class MediaAlbum extends ContentProvider {

	/**
	 * Rows are kept in insertion order, and a row's _ID is its index plus one.
	 */
	private final List<ContentValues> images = new ArrayList<ContentValues>();

	/** Registers an empty media store for this test. */
	public static MediaAlbum install() {
		// It is registered under the "media" authority that the MediaStore URIs use, so the app's
		// resolver queries reach this provider.
		return Robolectric.setupContentProvider(MediaAlbum.class, "media");
	}

	/** Writes a picture file into the folder and adds it to the store under that bucket; returns its path. */
	public String take(File folder, String name, Color color) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 80; x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ImageIO.write(image, "png", file);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		// Pictures in the same folder share a bucket id, which is the hash of the folder's path.
		v.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getAbsolutePath().hashCode()));
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
		// DATE_ADDED is in seconds. Adding the row count makes each later picture newer even
		// within one second: three taken at time t get t, t+1 and t+2.
		v.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + images.size());
		// This goes through the resolver so the row gets its _ID in insert.
		getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return file.getAbsolutePath();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put(MediaStore.Images.Media._ID, images.size() + 1);
		images.add(row);
		return ContentUris.withAppendedId(uri, images.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Any other URI, such as a thumbnail query, gets an empty cursor with the requested
		// columns.
		if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			return cursor;
		}
		// Rows come back newest first, the reverse of insertion. Selection and sort order are
		// ignored.
		for (int i = images.size() - 1; i >= 0; i--) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				// A column the row doesn't hold comes out null.
				row[c] = images.get(i).get(projection[c]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
