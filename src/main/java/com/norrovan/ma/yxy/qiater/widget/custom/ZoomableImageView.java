/*
 * Image view that first fits its drawable centred in the view. The user can then pinch between the
 * fitted scale and four times it, double-tap to animate between fitted and twice fitted, and drag
 * a zoomed image. Every change goes through one Matrix: fitImage resets it, zoomTo and scrolling
 * multiply into it, and checkBounds corrects the translation before each setImageMatrix.
 * onTouchEvent feeds a ScaleGestureDetector, and a GestureDetector when no pinch is running. It
 * also stops the parent from intercepting while zoomed or pinching and reports through
 * OnImageMoveListener whether the image can be moved.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.norrovan.ma.yxy.qiater.interfaces.OnImageTouchedListener;

/**
 * 可缩放的ImageView：图片先按FIT_CENTER放进View；双指缩放(1到4倍)，双击在原大和2倍之间切换，
 * 放大后可拖动，拖动时图片不离开边界。
 * <p>
 * 单击回调 {@link OnImageTouchedListener#onImageTouched()}；每次按下以及缩放后回调
 * {@link OnImageMoveListener#onImageTouched(boolean)}，告诉外层图片是否已放大可拖动(外层ViewPager据此锁定翻页)。
 */
public class ZoomableImageView extends ImageView {

	/** 图片是否可拖动(已放大)的回调 */
	public interface OnImageMoveListener {
		public void onImageTouched(boolean canMove);
	}

	/** 相对适配大小的最大倍数 */
	private static final float MAX_ZOOM = 4f;
	/** 双击放大的倍数 */
	private static final float DOUBLE_TAP_ZOOM = 2f;
	private static final long ZOOM_DURATION = 200;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();

	/** 适配View时的缩放比例，即最小比例 */
	private float mFitScale = 1f;
	private boolean mNeedFit = true;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	private OnImageTouchedListener mOnImageTouchedListener;
	private OnImageMoveListener mOnImageMoveListener;

	private ZoomRunnable mZoomRunnable;

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// MATRIX makes the view draw with the matrix passed to setImageMatrix; that matrix is the
		// only way zoom is applied.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	/** 单击图片的回调 */
	public void setOnImageTouchedListener(OnImageTouchedListener listener) {
		mOnImageTouchedListener = listener;
	}

	/** 图片是否可拖动的回调 */
	public void setOnMoveImageTouchedListener(OnImageMoveListener listener) {
		mOnImageMoveListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 换了图片：下次布局时重新适配
		mNeedFit = true;
		// mScaleDetector is null only before init has run, as when the superclass constructor sets
		// a drawable. mNeedFit then leaves the fit to onLayout.
		if (mScaleDetector != null) {
			fitImage();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 尺寸变了或换了图片：重新适配
		if (changed || mNeedFit) {
			fitImage();
		}
	}

	private int viewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int viewHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/** 按FIT_CENTER把图片放进View */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = viewWidth();
		int vh = viewHeight();
		if (d == null || vw <= 0 || vh <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// A drawable without intrinsic size, or a view without size yet, leaves mNeedFit true so
		// that a later layout retries.
		if (dw <= 0 || dh <= 0) {
			return;
		}
		// Without this, a running double-tap animation would keep scaling the freshly reset
		// matrix.
		cancelZoom();
		// Example: view 1080×1920 and image 2000×1000 give min(0.54, 1.92) = 0.54. The image
		// becomes 1080×540 and is translated by (0, 690) to centre it.
		mFitScale = Math.min((float) vw / dw, (float) vh / dh);
		mMatrix.reset();
		mMatrix.postScale(mFitScale, mFitScale);
		mMatrix.postTranslate((vw - dw * mFitScale) / 2f, (vh - dh * mFitScale) / 2f);
		setImageMatrix(mMatrix);
		mNeedFit = false;
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		// Only uniform scaling and translation are ever applied, so the x scale stands for the
		// whole scale.
		return mValues[Matrix.MSCALE_X];
	}

	/** 是否已放大(可拖动) */
	private boolean isZoomed() {
		// The 1% margin keeps rounding near the fitted scale from counting as zoomed.
		return getScale() > mFitScale * 1.01f;
	}

	/** 图片在View中的位置 */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// mRect is reused and returned, so a caller has to finish with it before the next call.
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		return mRect;
	}

	/** 修正平移：比View小的一边居中，比View大的一边不露出空白 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int vw = viewWidth();
		int vh = viewHeight();
		float dx = 0;
		float dy = 0;
		// Each axis is handled on its own. A smaller image is centred; a larger one moves only
		// enough to close a gap at an edge. For example, width 1080 with left 50 and right 2210
		// gives dx -50.
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		checkBounds();
		setImageMatrix(mMatrix);
	}

	/** 以(focusX, focusY)为中心缩放到targetScale，限制在适配比例到最大倍数之间 */
	private void zoomTo(float targetScale, float focusX, float focusY) {
		float min = mFitScale;
		float max = mFitScale * MAX_ZOOM;
		// The target is clamped first. The factor is then relative to the current scale because
		// postScale multiplies: current 0.54 and target 1.08 give factor 2 about the focus.
		targetScale = Math.max(min, Math.min(max, targetScale));
		float factor = targetScale / getScale();
		mMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private void notifyMove() {
		boolean canMove = isZoomed();
		if (mOnImageMoveListener != null) {
			mOnImageMoveListener.onImageTouched(canMove);
		}
	}

	private void cancelZoom() {
		if (mZoomRunnable != null) {
			removeCallbacks(mZoomRunnable);
			mZoomRunnable = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A new touch stops a double-tap animation, so the finger takes over from the current
			// scale.
			cancelZoom();
			notifyMove();
		}
		ViewParent parent = getParent();
		if (parent != null) {
			// 放大或双指缩放时不让外层抢走手势
			parent.requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
		}
		mScaleDetector.onTouchEvent(event);
		// Pinch events skip the gesture detector, so a pinch is not also read as a drag or a tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			notifyMove();
		}
		// Consuming every event keeps the whole gesture coming to this view.
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			// A NaN or infinite factor would leave the matrix invalid for good, so it is dropped.
			if (Float.isNaN(factor) || Float.isInfinite(factor)) {
				return false;
			}
			zoomTo(getScale() * factor, detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			notifyMove();
		}
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// The GestureDetector reports later scrolls and taps only if onDown returns true.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Drags on an unzoomed image are ignored; the parent is then not blocked and can page.
			if (!isZoomed()) {
				return false;
			}
			mMatrix.postTranslate(-distanceX, -distanceY);
			applyMatrix();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap arrives only after the double-tap timeout has passed without
			// a second tap. Without a listener, the tap goes to the normal click handling.
			if (mOnImageTouchedListener != null) {
				mOnImageTouchedListener.onImageTouched();
				return true;
			}
			return performClick();
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// 放大的状态双击还原，否则以点击处为中心放大
			float target = isZoomed() ? mFitScale : mFitScale * DOUBLE_TAP_ZOOM;
			cancelZoom();
			mZoomRunnable = new ZoomRunnable(getScale(), target, e.getX(), e.getY());
			post(mZoomRunnable);
			return true;
		}
	}

	/** 双击缩放的动画 */
	private class ZoomRunnable implements Runnable {

		private final float mFrom;
		private final float mTo;
		private final float mFocusX;
		private final float mFocusY;
		private final long mStart;
		private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

		ZoomRunnable(float from, float to, float focusX, float focusY) {
			mFrom = from;
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
			mStart = SystemClock.uptimeMillis();
		}

		@Override
		public void run() {
			// Progress runs from 0 to 1 over 200 ms. At 100 ms, t is 0.5, and the
			// accelerate-decelerate curve also gives 0.5, so the scale is halfway between mFrom
			// and mTo.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStart) / (float) ZOOM_DURATION);
			float scale = mFrom + (mTo - mFrom) * mInterpolator.getInterpolation(t);
			// Each frame asks for an absolute scale rather than a step, so late or skipped frames
			// do not change where the animation ends.
			zoomTo(scale, mFocusX, mFocusY);
			if (t < 1f) {
				postOnAnimation(this);
			} else {
				// The reference is cleared when the end is reached, and notifyMove reports the
				// final zoom state once.
				mZoomRunnable = null;
				notifyMove();
			}
		}
	}
}
