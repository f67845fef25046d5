/*
 * Downloads an attachment passed as an Attach extra and shows progress as current size over total.
 * It then opens the saved file with a matching intent and closes. onCreate builds a DownloadThread
 * from the attachment's original_path and save path and posts message 1. myHandler starts the
 * thread on 1, opens the file on 2 and updates the size text on 3.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.models.Attach;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.AttachFileIntentUtils;
import com.norrovan.ma.yxy.qiater.utils.DownloadThread;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AttachDownloadActivity extends BaseActivity{
	public static int MOVE_LEFT = 0;
	public static int MOVE_UP = 1;
	public static int MOVE_DOWN = 2;
	public static int MOVE_RIGHT = 3;

	private static String ICICLE_KEY = "snake-view";


	/**
	 * Guards starting the thread and the open-and-finish step in myHandler.
	 */
	private Lock lock = new ReentrantLock();
	private TextView size;
	private Attach attach;
	private String saveFilePath;
	private String totalSize;
	private DownloadThread downloadThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_attach_download);
		setTitleBar(0, null, "附件下载", null);
		setLeftButton(false, "", R.drawable.common_btn_close);

		size = (TextView) findViewById(R.id.size);
		
		attach = (Attach) getIntent().getSerializableExtra("Attach");
		try {
			totalSize = attach.file_size;
			size.setText("0K/"+totalSize);
			saveFilePath = AttachFileIntentUtils.savePath(fileNameOnly(attach.file_name));
			// myHandler is a field initialised before onCreate runs, so it is non-null when handed
			// to the thread.
			downloadThread = new DownloadThread(new URL(attach.original_path), saveFilePath,
					myHandler,null);
			// 开始
			Message message = new Message();
			message.what = 1;
			myHandler.sendMessage(message);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Strips directories, so "docs/a/report.pdf" gives "report.pdf"; null stays null.
	 */
	private static String fileNameOnly(String fileName) {
		if (fileName == null) {
			return null;
		}
		return new File(fileName).getName();
	}

	@Override
	public void refresh(Response<?> response) {

	}
	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.LEFT) {
			finish();
		}
	}
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 开始下载
				lock.lock();
				// The isStarted check keeps a repeated message 1 from starting the thread a second
				// time.
				if (downloadThread != null && !downloadThread.isStarted()) {
					downloadThread.start();
				}
				lock.unlock();
				break;
			case 2:
				// 下载完成后 执行打开操作
				lock.lock();
				try {
					showToast("文件下载完成，保存路径为："+ saveFilePath);
					// Any failure opening the file, such as no app handling the intent, is
					// swallowed and the screen stays open.
					Intent intent = AttachFileIntentUtils
							.getIntentByFileName(saveFilePath);
					startActivity(intent);
					finish();
				} catch (Exception e) {
				}
				lock.unlock();
				break;
			case 3:
				// show download progress
				String curSize = (String) msg.obj;
				size.setText(curSize+"K/"+totalSize);
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	protected void onResume() {
		super.onResume();
	}
}
