/*
 * Lets the user change their avatar by picking an album image or taking a photo. onActivityResult
 * decodes the chosen image with decodeUri, shrinks it so its longest side is at most MAX_SIDE,
 * writes it to a cache JPEG and shows it as a preview. uploadHead then posts that file. On success
 * the new address is saved to the account preferences and the logged-in user, and the activity
 * finishes with RESULT_HEAD_CHANGED. On failure the old avatar is shown again. The uploading flag
 * blocks new picks from the moment the request is built until onFinish.
 */
package com.norrovan.ma.yxy.qiater;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.business.API;
import com.norrovan.ma.yxy.qiater.business.LoginModel;
import com.norrovan.ma.yxy.qiater.business.MyResponseHandler;
import com.norrovan.ma.yxy.qiater.business.TwitterRestClient;
import com.norrovan.ma.yxy.qiater.dialog.MyProgressDialog;
import com.norrovan.ma.yxy.qiater.models.HeadUrlDto;
import com.norrovan.ma.yxy.qiater.models.StaticInfo;
import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.utils.CircularImage;
import com.norrovan.ma.yxy.qiater.utils.Constants;
import com.norrovan.ma.yxy.qiater.utils.Utils;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 更换头像：从相册选一张或拍一张，缩小后上传到API.postHead。
 * 参数：name 用户名，url 当前头像地址，activity 来源(1 设置页，2 个人主页)。
 * 上传成功后把新头像地址存进账号信息，并以resultCode 1返回，调用方据此重新显示头像。
 */
public class ChangeHeadPicActivity extends BaseActivity {

	/** 上传成功后返回的resultCode，调用方按它刷新头像 */
	public static final int RESULT_HEAD_CHANGED = 1;

	/**
	 * Request codes that let onActivityResult tell album results from camera results. Any other
	 * code is ignored.
	 */
	private static final int REQUEST_ALBUM = 3001;
	private static final int REQUEST_CAMERA = 3002;

	/** 上传前图片的最长边 */
	private static final int MAX_SIDE = 640;

	private CircularImage iv_head;
	private TextView tv_name;
	private Button btn_album;
	private Button btn_camera;

	private String name;
	private String url;
	/** 来源页面，只原样带回 */
	private int fromActivity;

	/** 拍照时相机写入的文件 */
	private File cameraFile;
	private MyProgressDialog progressDialog;
	/** 上传中不再接受新的选择 */
	private boolean uploading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the shared image loader with the default configuration before the first
		// displayImage in initView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		setView(R.layout.activity_change_head_pic);
		setTitleBar(View.VISIBLE, null, "更换头像", null);
		setLeftButton(false, "", R.drawable.common_btn_back);

		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		fromActivity = getIntent().getIntExtra("activity", 0);
		// After the activity is recreated, brings back the photo path saved in
		// onSaveInstanceState, so a camera result can still find its file.
		if (savedInstanceState != null) {
			String path = savedInstanceState.getString("cameraFile");
			if (path != null) {
				cameraFile = new File(path);
			}
		}
		initView();
	}

	private void initView() {
		iv_head = (CircularImage) findViewById(R.id.iv_head_preview);
		iv_head.setType(1);
		tv_name = (TextView) findViewById(R.id.tv_head_name);
		btn_album = (Button) findViewById(R.id.btn_head_album);
		btn_camera = (Button) findViewById(R.id.btn_head_camera);

		tv_name.setText(name == null ? "" : name);
		if (!TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, iv_head, Utils.default_person_icon_options);
		} else {
			iv_head.setImageResource(R.drawable.default_person_icon);
		}
		btn_album.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 相机可能让本页被回收，记住拍照文件
		if (cameraFile != null) {
			outState.putString("cameraFile", cameraFile.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_album) {
			// Picks are ignored while an upload is running, so a second upload cannot start before
			// the first reaches onFinish.
			if (!uploading) {
				pickFromAlbum();
			}
		} else if (v == btn_camera) {
			if (!uploading) {
				takePhoto();
			}
		} else {
			super.onClick(v);
		}
	}

	/** 相册选图 */
	private void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQUEST_ALBUM);
		} catch (ActivityNotFoundException e) {
			showToast("没有可用的相册");
		}
	}

	/** 拍照，相机把原图写进cameraFile；写不了文件时只取相机返回的小图 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Cleared first so a path from an earlier attempt is never read if preparing the new file
		// fails.
		cameraFile = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory().getPath() + Utils.PICTUREDIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The timestamp in the name gives each photo its own file in the picture folder.
			File file = new File(dir, "head_" + System.currentTimeMillis() + ".jpg");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			cameraFile = file;
		} catch (Exception e) {
			// 准备不了输出文件时不带EXTRA_OUTPUT
			intent.removeExtra(MediaStore.EXTRA_OUTPUT);
			cameraFile = null;
		}
		// Tries once with EXTRA_OUTPUT. If that throws any RuntimeException other than a missing
		// camera, it tries once more without the output file and falls back to the small picture
		// the camera returns.
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			showToast("没有可用的相机");
		} catch (RuntimeException e) {
			// 新系统不允许传file://地址，这时不带EXTRA_OUTPUT
			intent.removeExtra(MediaStore.EXTRA_OUTPUT);
			cameraFile = null;
			try {
				startActivityForResult(intent, REQUEST_CAMERA);
			} catch (ActivityNotFoundException e2) {
				showToast("没有可用的相机");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera leaves the preview and state untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_ALBUM) {
				if (data != null && data.getData() != null) {
					bitmap = decodeUri(data.getData());
				}
			} else if (requestCode == REQUEST_CAMERA) {
				// The written file is used only if it exists and is non-empty. Otherwise the small
				// bitmap in the "data" extra is used if the camera returned one.
				if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
					bitmap = decodeUri(Uri.fromFile(cameraFile));
				} else if (data != null && data.getExtras() != null
						&& data.getExtras().get("data") instanceof Bitmap) {
					bitmap = (Bitmap) data.getExtras().get("data");
				}
			} else {
				return;
			}
		} catch (Exception e) {
			Utils.print(e);
		}
		if (bitmap == null) {
			showToast("无法读取图片");
			return;
		}
		// The JPEG is written before the preview changes, so a write failure leaves the old avatar
		// on screen.
		File upload = saveForUpload(bitmap);
		if (upload == null) {
			showToast("无法读取图片");
			return;
		}
		// The preview shows the new picture during the upload. restorePreview puts the old one
		// back if the upload fails.
		iv_head.setImageBitmap(bitmap);
		uploadHead(upload);
	}

	/**
	 * 先读尺寸再按2的幂缩小解码，最长边不超过2倍MAX_SIDE，再精确缩到MAX_SIDE以内
	 */
	private Bitmap decodeUri(Uri uri) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}
		// Zero or negative bounds mean the stream could not be read as an image, and the caller
		// reports this as unreadable.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		// Doubles the sample while half the current decoded size is still at least 2*MAX_SIDE. For
		// a 4000 px side: 4000/2=2000≥1280 gives sample 2, then 4000/4=1000<1280 stops, so it
		// decodes at about 2000 px.
		while (longest / (sample * 2) >= MAX_SIDE * 2) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.max(w, h);
		if (side > MAX_SIDE) {
			float scale = (float) MAX_SIDE / side;
			// The 2000 px example then scales by 640/2000=0.32. Math.max(1, …) stops a very thin
			// side from rounding to 0, for example 1 px * 0.32.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
			// createScaledBitmap can return the same object, so the source is recycled only when a
			// new bitmap was made.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/** 存成JPEG供上传，失败返回null */
	private File saveForUpload(Bitmap bitmap) {
		// Uses a fixed name in the cache dir, overwritten on each pick and deleted in onFinish
		// once the request ends.
		File file = new File(getCacheDir(), "head_upload.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.flush();
			return file;
		} catch (IOException e) {
			Utils.print(e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 上传头像，成功后保存新地址并返回 */
	private void uploadHead(final File file) {
		RequestParams params = new RequestParams();
		try {
			params.put("file", file);
		} catch (Exception e) {
			showToast("无法读取图片");
			return;
		}
		Utils.getRequestParams(params);
		// Set only after the file was attached, so an early return here does not leave picks
		// blocked.
		uploading = true;
		try {
			Utils.print("REQUEST: " + API.postHead + "?" + params);
		} catch (Exception e) {
		}
		TwitterRestClient.post(API.postHead, params, new MyResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				try {
					progressDialog = new MyProgressDialog(ChangeHeadPicActivity.this,
							R.style.CustomProgressDialog, "正在上传...");
					progressDialog.show();
				} catch (Exception e) {
					Utils.print(e);
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				HeadUrlDto dto = null;
				try {
					dto = HeadUrlDto.get(HeadUrlDto.class, content);
				} catch (Exception e) {
					Utils.print(e);
				}
				// A body that fails to parse leaves dto null and goes to the failure branch with
				// the default message.
				if (dto != null && dto.success) {
					if (!TextUtils.isEmpty(dto.data)) {
						saveAvatar(dto.data);
					}
					showToast("头像修改成功");
					Intent result = new Intent();
					// If the server returns no address, the caller gets back the address this
					// screen started with.
					result.putExtra("url", TextUtils.isEmpty(dto.data) ? url : dto.data);
					result.putExtra("activity", fromActivity);
					setResult(RESULT_HEAD_CHANGED, result);
					finish();
				} else {
					String msg = dto != null && !TextUtils.isEmpty(dto.message) ? dto.message : "头像上传失败";
					showToast(msg);
					restorePreview();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("头像上传失败，请检查网络");
				restorePreview();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				uploading = false;
				// The temp JPEG is deleted after both success and failure.
				file.delete();
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/** 上传失败时显示回原头像 */
	private void restorePreview() {
		// The success path has already called finish, so there is nothing to restore on a closing
		// screen.
		if (isFinishing()) {
			return;
		}
		if (!TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, iv_head, Utils.default_person_icon_options);
		} else {
			iv_head.setImageResource(R.drawable.default_person_icon);
		}
	}

	/** 新头像写进账号信息和当前登录用户 */
	private void saveAvatar(String avatar) {
		// Updating url as well keeps it in step with the saved avatar.
		url = avatar;
		SharedPreferences sp = LoginModel.accountSharedPreferences(this);
		// commit writes synchronously, so the new avatar is stored before finish runs.
		sp.edit().putString(Constants.PERSON_AVATAR, avatar).commit();
		if (StaticInfo.loginUser != null && StaticInfo.loginUser.user != null) {
			StaticInfo.loginUser.user.avatar = avatar;
		}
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

	@Override
	protected void onDestroy() {
		// Dismisses the upload dialog if it is still showing when the activity is destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
}
