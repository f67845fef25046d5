/*
 * Shows one picture, whose address comes from the "url" extra, with pinch-zoom, and closes on a
 * tap. SearchBGAsync is started with this activity as its callback: newSearch fetches the bitmap
 * into the shared field, and searchSuccessful then displays it, or shows a message and finishes
 * when nothing was loaded.
 */
package com.norrovan.ma.yxy.qiater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norrovan.ma.yxy.qiater.interfaces.SearchBGAsyncInterface;
import com.norrovan.ma.yxy.qiater.utils.UilsBase;
import com.norrovan.ma.yxy.qiater.widget.SearchBGAsync;
import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.WebImage;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoShowView extends Activity implements SearchBGAsyncInterface {
	private SmartImageView mImageView;

	private PhotoViewAttacher mAttacher;

	private Toast mCurrentToast;

	private String picurl;
	ProgressBar bar;
	/**
	 * Filled by newSearch and read by searchSuccessful; null means the download produced nothing.
	 */
	Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoshowview);
		bar = (ProgressBar) findViewById(R.id.pb);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			picurl = bundle.getString("url");
		}
		mImageView = (SmartImageView) findViewById(R.id.my_image);

		new SearchBGAsync(this, this, false).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;

			if (mCurrentToast != null) {
				mCurrentToast.cancel();
			}
			// Any tap on the photo cancels a pending toast and closes the viewer.
			finish();
		}
	}

	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this != null) {
			// The attacher exists only once searchSuccessful has run, so it is released only when
			// set.
			if (mAttacher != null) {
				mAttacher.cleanup();
			}
		}

	}

	@Override
	public boolean newSearch(int id) {
		// The spinner shows only while no bitmap has been loaded yet.
		if (bitmap == null)
			bar.setVisibility(View.VISIBLE);
		WebImage image = new WebImage(picurl);
		bitmap = image.getBitmap(this);

		return true;
	}

	@Override
	public void searchSuccessful(Context context) {

		if (bitmap != null) {
			bar.setVisibility(View.GONE);
			mImageView.setImageBitmap(bitmap);
		} else {
			UilsBase.showMsg(this, "获取图片失败");
			finish();
		}

		// Zoom and the tap-to-close listener are attached only after the result arrives, so taps
		// before then do nothing.
		mAttacher = new PhotoViewAttacher(mImageView);

		// Lets attach some listeners, not required though!
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
		mAttacher.setOnPhotoTapListener(new PhotoTapListener());

		mAttacher.setZoomable(mAttacher.canZoom());
		// CENTER_INSIDE fits the whole picture inside the view without enlarging small ones.
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}
}
