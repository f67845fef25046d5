/*
 * Decides where downloaded attachments are saved and whether an attachment can be opened now, and
 * builds the ACTION_VIEW intent that opens it. getMimeType finds the type from the extension,
 * first in the fixed table and then in the platform's MimeTypeMap. An attachment is looked for in
 * the download folder by name, ignoring case, before falling back to its remote address.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.norrovan.ma.yxy.qiater.models.Attach;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 附件：下载保存的位置，以及按文件类型打开文件的Intent
 */
public class AttachFileIntentUtils {

	/** 附件下载的目录 */
	public static final String DOWNLOAD_DIR = Utils.DIRECTORY + "download/";

	/** 按扩展名的MIME类型 */
	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		// Keys are lowercase because extension() lowercases before the lookup. The table is
		// checked before the platform map, so its entries win.
		MIME_TYPES.put("txt", "text/plain");
		MIME_TYPES.put("log", "text/plain");
		MIME_TYPES.put("xml", "text/plain");
		MIME_TYPES.put("htm", "text/html");
		MIME_TYPES.put("html", "text/html");
		MIME_TYPES.put("pdf", "application/pdf");
		MIME_TYPES.put("doc", "application/msword");
		MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		MIME_TYPES.put("xls", "application/vnd.ms-excel");
		MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
		MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		MIME_TYPES.put("chm", "application/x-chm");
		MIME_TYPES.put("apk", "application/vnd.android.package-archive");
		MIME_TYPES.put("zip", "application/zip");
		MIME_TYPES.put("rar", "application/x-rar-compressed");
		MIME_TYPES.put("jpg", "image/jpeg");
		MIME_TYPES.put("jpeg", "image/jpeg");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("gif", "image/gif");
		MIME_TYPES.put("bmp", "image/bmp");
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("amr", "audio/amr");
		MIME_TYPES.put("wav", "audio/x-wav");
		MIME_TYPES.put("wma", "audio/x-ms-wma");
		MIME_TYPES.put("ogg", "audio/ogg");
		MIME_TYPES.put("m4a", "audio/mp4");
		MIME_TYPES.put("mp4", "video/mp4");
		MIME_TYPES.put("3gp", "video/3gpp");
		MIME_TYPES.put("avi", "video/x-msvideo");
		MIME_TYPES.put("wmv", "video/x-ms-wmv");
		MIME_TYPES.put("flv", "video/x-flv");
		MIME_TYPES.put("mkv", "video/x-matroska");
		MIME_TYPES.put("rmvb", "application/vnd.rn-realmedia-vbr");
	}

	/**
	 * 附件下载后保存的完整路径(目录不存在时创建)
	 */
	public static String savePath(String fileName) {
		File dir = new File(DOWNLOAD_DIR);
		// The folder is created here so a download written to this path has somewhere to go. A
		// failed mkdirs is not reported.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (Utils.isEmpty(fileName)) {
			// A missing name is replaced by "attach_" plus the current milliseconds.
			fileName = "attach_" + System.currentTimeMillis();
		}
		return DOWNLOAD_DIR + fileName;
	}

	/**
	 * 用能打开该类型文件的应用打开本地文件path
	 */
	public static Intent getIntentByFileName(String path) {
		File file = new File(path);
		// The MIME type comes from the file's own name, so "/x/report.PDF" opens as
		// application/pdf.
		return viewIntent(Uri.fromFile(file), getMimeType(file.getName()));
	}

	/**
	 * 打开附件：已下载过时打开本地文件，否则(音频、视频)直接打开它的地址
	 */
	public static Intent getIntentByFileName(Attach attach) {
		// Only the last part of file_name is compared, so a local copy is found whatever folder
		// the name carries.
		File local = findDownloaded(attach.file_name);
		if (local != null) {
			return getIntentByFileName(local.getAbsolutePath());
		}
		// With no local copy, the intent points at original_path and is typed by the attachment's
		// name.
		return viewIntent(Uri.parse(attach.original_path), getMimeType(attach.file_name));
	}

	/**
	 * 附件是否不用再下载就能打开：已下载过，或者是可以边下边放的音频、视频
	 */
	public static boolean isExistByFileName(String fileName) {
		if (Utils.isEmpty(fileName)) {
			return false;
		}
		// A downloaded, non-empty copy counts as openable whatever its type.
		if (findDownloaded(fileName) != null) {
			return true;
		}
		String type = getMimeType(fileName);
		// Example: "song.MP3" gives audio/mpeg and returns true even when it is not downloaded. An
		// undownloaded "report.pdf" returns false.
		return type.startsWith("audio/") || type.startsWith("video/");
	}

	/**
	 * 文件名对应的MIME类型，未知时为任意类型
	 */
	public static String getMimeType(String fileName) {
		String ext = extension(fileName);
		String type = MIME_TYPES.get(ext);
		if (type == null && ext.length() > 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		}
		return type == null ? "*/*" : type;
	}

	private static Intent viewIntent(Uri uri, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets a non-activity context start the intent. The read grant lets the receiving
		// app read the URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, type);
		return intent;
	}

	private static String extension(String fileName) {
		if (fileName == null) {
			return "";
		}
		// Taking the name first ignores dots in folder names, so "/a.b/readme" has no extension.
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		// Example: "Photo.JPG" gives "jpg".
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/**
	 * 下载目录里同名(不分大小写)的非空文件
	 */
	private static File findDownloaded(String fileName) {
		if (Utils.isEmpty(fileName)) {
			return null;
		}
		String name = new File(fileName).getName();
		// listFiles returns null when the folder is missing or cannot be read, and that counts as
		// not downloaded.
		File[] files = new File(DOWNLOAD_DIR).listFiles();
		if (files == null) {
			return null;
		}
		for (File f : files) {
			// Empty files are skipped, so a zero-length leftover is treated as not downloaded.
			if (f.isFile() && f.length() > 0 && f.getName().equalsIgnoreCase(name)) {
				return f;
			}
		}
		return null;
	}
}
