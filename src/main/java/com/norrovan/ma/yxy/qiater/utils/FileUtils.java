/*
 * Reads and writes whole text files as UTF-8, applies colours and images from a skin folder in the
 * app's data directory, and deletes folder trees. read and write wrap readTextFile and
 * writeTextFile, which throw, and turn an IOException into null or false. Skin colours come from a
 * properties file named "value" in that folder. Skin images are PNG files there and are applied
 * only when present and not empty.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 文本文件读写
 */
public class FileUtils {

	/**
	 * 读取整个文件，文件不存在或读取失败时返回null
	 */
	public static String read(String path) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// ends as null.
			return readTextFile(new File(path));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 覆盖写入文件，返回是否成功
	 */
	public static boolean write(String path, String content) {
		try {
			writeTextFile(new File(path), content);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static String readFile(String path) throws IOException {
		// Unlike read, this passes the IOException on to the caller.
		return readTextFile(new File(path));
	}

	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The whole file is collected before decoding, so a multi-byte character split across
			// two reads still decodes correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String content) throws IOException {
		// FileOutputStream truncates an existing file, so the new content replaces the old.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 当前皮肤的目录
	 */
	public static String getSkinRootPath(Context context) {
		// Gives "<data dir>/data/<package>/skin/" with a trailing slash, so callers append file
		// names directly.
		return Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/skin/";
	}

	/**
	 * 按当前皮肤的颜色设置view：文字设置文字颜色，其他设置背景色。没有皮肤或皮肤里没有这个颜色时不变
	 */
	public static void SetSkinColor(Context context, String colorName, View view) {
		Properties values = new Properties();
		try {
			// Any failure, such as a missing file or a colour that Color.parseColor rejects, is
			// caught and leaves the view as it was.
			InputStream in = new FileInputStream(getSkinRootPath(context) + "value");
			try {
				values.load(in);
			} finally {
				in.close();
			}
			// Each property maps a colour name to a string that Color.parseColor accepts, such as
			// "#33AA55".
			String color = values.getProperty(colorName);
			if (color != null && view != null) {
				if (view instanceof TextView) {
					((TextView) view).setTextColor(Color.parseColor(color));
				} else {
					view.setBackgroundColor(Color.parseColor(color));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 当前皮肤里是否有fileName这张图(如"common_ic_unfoldarrow.png")；没有皮肤时为false
	 */
	public static boolean skinchange(String fileName, Context context) {
		if (fileName == null || context == null) {
			return false;
		}
		File file = new File(getSkinRootPath(context) + fileName);
		// An empty file counts as absent, and so does a folder with that name.
		return file.isFile() && file.length() > 0;
	}

	/**
	 * 当前皮肤里有name(不带或带".png")这张图时，把它设为view的图片(ImageView)或背景(其他)；否则不变
	 */
	@SuppressWarnings("deprecation")
	public static void CheckSkinSet(Context context, View view, String name) {
		if (context == null || view == null || name == null) {
			return;
		}
		// "arrow" and "arrow.png" both look for arrow.png.
		String fileName = name.endsWith(".png") ? name : name + ".png";
		if (!skinchange(fileName, context)) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(getSkinRootPath(context) + fileName);
		// A file that does not decode as an image leaves the view unchanged.
		if (bitmap == null) {
			return;
		}
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		// Draws the bitmap at the screen's density.
		drawable.setTargetDensity(context.getResources().getDisplayMetrics());
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			// Views that are not ImageViews get the image as their background through the older
			// setBackgroundDrawable.
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 删除目录及其下所有文件
	 */
	public static void deleteAllFiles(File root) {
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are deleted first because File.delete fails on a folder that is not
				// empty. For a plain file, listFiles is null and only the delete runs.
				deleteAllFiles(f);
			}
		}
		root.delete();
	}
}
