/*
 * Downloads one URL to a file on its own thread and reports through a Handler, and can also drive
 * a ProgressBar. run writes into a ".tmp" file through download, puts it in place of the target,
 * and turns any exception into a failure message. Progress is sent at most every 200 ms, plus once
 * at the end.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 在线程里把一个地址下载到文件，通过handler报告：
 * what=3 进度，obj为已下载的K数(String，不足1K按1K计)，arg1为已下载字节，arg2为总字节(未知时为-1)；
 * what=2 下载完成；what=4 下载失败，obj为异常。
 * 先写到"文件名.tmp"，完成后才改名，失败时不留下不完整的文件。
 */
public class DownloadThread extends Thread {

	private static final int MSG_COMPLETE = 2;
	private static final int MSG_PROGRESS = 3;
	private static final int MSG_FAILED = 4;

	/** 两次进度消息之间至少间隔的毫秒数 */
	private static final long PROGRESS_INTERVAL = 200;

	private final URL url;
	private final String savePath;
	private final Handler handler;
	private final ProgressBar progressBar;
	/**
	 * volatile so that threads other than the one that called start see the flag.
	 */
	private volatile boolean started;

	public DownloadThread(URL url, String savePath, Handler handler) {
		this(url, savePath, handler, null);
	}

	/**
	 * @param progressBar 不为null时同时在它上面显示进度
	 */
	public DownloadThread(URL url, String savePath, Handler handler, ProgressBar progressBar) {
		this.url = url;
		this.savePath = savePath;
		this.handler = handler;
		this.progressBar = progressBar;
	}

	@Override
	public synchronized void start() {
		// Set before super.start, so isStarted is true as soon as start returns. A second start
		// still throws from Thread.
		started = true;
		super.start();
	}

	/**
	 * 是否已经start过
	 */
	public boolean isStarted() {
		return started;
	}

	@Override
	public void run() {
		File target = new File(savePath);
		File temp = new File(savePath + ".tmp");
		try {
			File dir = target.getParentFile();
			// Missing parent folders are created. A failed mkdirs shows up later as a failure from
			// FileOutputStream.
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			download(temp);
			if (target.exists()) {
				// The old file is removed first because renameTo can fail when the target exists.
				target.delete();
			}
			if (!temp.renameTo(target)) {
				throw new IOException("cannot move " + temp + " to " + target);
			}
			// The completion message carries savePath as obj.
			send(MSG_COMPLETE, 0, 0, savePath);
		} catch (Exception e) {
			Utils.print(e);
			// Any failure, including a failed rename, removes the partial temp file before it is
			// reported.
			temp.delete();
			send(MSG_FAILED, 0, 0, e);
		}
	}

	private void download(File temp) throws IOException {
		URLConnection connection = url.openConnection();
		// The download fails after 15 s without a connection or 30 s between reads.
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		if (connection instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) connection;
			http.setInstanceFollowRedirects(true);
			int code = http.getResponseCode();
			// Any status outside 200–299 fails, so an error body is never saved as the file.
			if (code < 200 || code >= 300) {
				http.disconnect();
				throw new IOException("HTTP " + code + " for " + url);
			}
		}
		// The length is -1 when the server gives none, and the ProgressBar's max is then left as
		// it was.
		int total = connection.getContentLength();
		if (progressBar != null && total > 0) {
			progressBar.setMax(total);
		}
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buffer = new byte[8192];
			int current = 0;
			long lastReport = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				// Limits how often messages are sent. lastReport starts at 0, so the first chunk
				// always reports.
				if (now - lastReport >= PROGRESS_INTERVAL) {
					lastReport = now;
					progress(current, total);
				}
			}
			// One more report after the loop makes sure the final byte count is always sent.
			progress(current, total);
		} finally {
			// Closed in finally so a read or write failure does not leave the file or the
			// connection open.
			out.close();
			in.close();
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	private void progress(int current, int total) {
		if (progressBar != null) {
			progressBar.setProgress(current);
		}
		// K is rounded up: 1500 bytes gives (1500 + 1023) / 1024 = 2.
		send(MSG_PROGRESS, current, total > 0 ? total : -1, String.valueOf((current + 1023) / 1024));
	}

	private void send(int what, int arg1, int arg2, Object obj) {
		// Without a handler nothing is reported, but the download still runs.
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg1, arg2, obj);
			handler.sendMessage(msg);
		}
	}
}
