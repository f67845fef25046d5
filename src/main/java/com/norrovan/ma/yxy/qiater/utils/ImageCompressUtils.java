/*
 * Prepares an image file for upload. It resolves the path and reads only the bounds and EXIF
 * orientation first. GIFs, undecodable files and upright JPEGs already within the size limits are
 * returned unchanged. Otherwise it decodes a power-of-two subsample, scales and rotates it with
 * one Matrix, and writes a JPEG into a cache directory, naming the file by hashing the source path
 * and modification time. deleteCache empties that same directory, so returned files are only valid
 * until it runs.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 上传前压缩图片：长边缩到MAX_SIDE以内、按EXIF转正，存为JPEG到缓存目录
 */
public class ImageCompressUtils {

	/** 压缩后长边的最大像素 */
	private static final int MAX_SIDE = 1280;
	/** JPEG质量 */
	private static final int QUALITY = 80;

	/**
	 * 压缩path这张图片，返回压缩后的文件；GIF(保留动画)、无法解码的文件或压缩后不会更小时返回原文件
	 */
	public static File compressImageFile(String path) {
		File source = resolve(path);
		// GIFs pass through so their animation survives; the test looks only at the file name,
		// ignoring case.
		if (source.getName().toLowerCase(Locale.US).endsWith(".gif")) {
			return source;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return source;
		}
		int longSide = Math.max(bounds.outWidth, bounds.outHeight);
		int degrees = exifDegrees(source);
		boolean isJpeg = "image/jpeg".equals(bounds.outMimeType);
		// All four conditions must hold. An upright 1000px JPEG of 300 KB still gets re-encoded,
		// and the final check keeps the result only if it came out smaller.
		if (longSide <= MAX_SIDE && degrees == 0 && isJpeg && source.length() <= 200 * 1024) {
			// 已经足够小
			return source;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Doubles the sample size only while halving again would still leave the long side at
		// MAX_SIDE or more, so subsampling never goes below the limit. For 4000px: 4000/2=2000 ≥
		// 1280 gives 2, then 4000/4=1000 stops the loop. About 2000px is decoded, and the Matrix
		// later scales it by 0.64.
		while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
		} catch (OutOfMemoryError e) {
			// After running out of memory it retries once at half the resolution. A second
			// OutOfMemoryError is not caught and reaches the caller.
			options.inSampleSize *= 2;
			bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
		}
		if (bitmap == null) {
			return source;
		}

		Matrix matrix = new Matrix();
		int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (decodedLong > MAX_SIDE) {
			float scale = (float) MAX_SIDE / decodedLong;
			matrix.postScale(scale, scale);
		}
		if (degrees != 0) {
			matrix.postRotate(degrees);
		}
		if (!matrix.isIdentity()) {
			Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
					true);
			if (transformed != bitmap) {
				bitmap.recycle();
				bitmap = transformed;
			}
		}

		// The same source at the same modification time always maps to the same cache name, so
		// repeat calls overwrite one file. An edited source gets a new name.
		File target = new File(getCacheDir(), MD5.md5(source.getAbsolutePath() + "_" + source.lastModified())
				+ ".jpg");
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Utils.print(e);
			target.delete();
			return source;
		} finally {
			bitmap.recycle();
		}
		if (target.length() == 0
				|| (isJpeg && degrees == 0 && longSide <= MAX_SIDE && target.length() >= source.length())) {
			target.delete();
			return source;
		}
		return target;
	}

	/**
	 * 删除所有压缩出来的图片
	 */
	public static void deleteCache() {
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * 压缩图片的缓存目录：SD卡上的应用目录，没有SD卡时用系统临时目录
	 */
	private static File getCacheDir() {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Utils.DIRECTORY + "compress/");
		} else {
			dir = new File(System.getProperty("java.io.tmpdir"), "compress");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 去掉"file://"；相对路径(如"file:///sdcard/a.jpg"去掉前缀后的"sdcard/a.jpg")补上开头的"/"
	 */
	private static File resolve(String path) {
		String p = path == null ? "" : path;
		if (p.startsWith("file://")) {
			p = p.substring("file://".length());
		}
		File file = new File(p);
		// A relative path that doesn't exist is retried from the root. If that doesn't exist
		// either, the relative File is returned and the decode checks fall back to it.
		if (!file.exists() && !p.startsWith("/")) {
			File absolute = new File("/" + p);
			if (absolute.exists()) {
				return absolute;
			}
		}
		return file;
	}

	private static int exifDegrees(File file) {
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			// Only the three pure rotations map to angles. Mirrored orientations, and any failure
			// reading the file, give 0, so those images are not rotated.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
