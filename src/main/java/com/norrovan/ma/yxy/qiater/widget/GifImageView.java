/*
 * Decodes GIF bytes into an android.graphics.Movie and draws the frame for the current playback
 * time, scaled by the ImageView scale type. setBytes checks the header, decodes, resets playback
 * to a stopped state at time 0 and switches the view to a software layer. startAnimation records a
 * start time, and each onDraw then takes uptime modulo the movie duration as the frame time and
 * reposts mNextFrame, so drawing repeats about every 16 ms. stopAnimation drops the pending redraw
 * but keeps mCurrentTime, so the next start resumes from the same frame. With no movie set,
 * measuring and drawing fall through to ImageView.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norrovan.ma.yxy.qiater.utils.NotGifException;

/**
 * 播放GIF动图的ImageView，用 {@link android.graphics.Movie} 解码逐帧绘制。
 * <p>
 * {@link #setBytes(byte[])} 传入下载到的GIF数据(不是GIF时抛NotGifException)，
 * {@link #startAnimation()} 开始循环播放，{@link #stopAnimation()} 停在当前帧。
 * 按ScaleType(FIT_CENTER、CENTER、CENTER_CROP、CENTER_INSIDE、FIT_XY)缩放；没有设置GIF时就是普通ImageView。
 */
public class GifImageView extends ImageView {

	/** Movie拿不到时长时一轮的默认时长 */
	private static final int DEFAULT_DURATION = 1000;
	/** 两帧之间的间隔 */
	private static final long FRAME_DELAY = 16;

	/**
	 * Null until setBytes succeeds; while null the view measures and draws as a plain ImageView.
	 */
	private Movie mMovie;
	/** 正在播放 */
	private boolean mAnimating;
	/** 播放起点(uptime) */
	private long mMovieStart;
	/** 停下时所在的时间点 */
	private int mCurrentTime;

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置GIF数据
	 *
	 * @throws NotGifException 数据不是GIF或解码失败
	 */
	public void setBytes(byte[] bytes) throws NotGifException {
		if (!isGif(bytes)) {
			throw new NotGifException("not a gif");
		}
		Movie movie;
		try {
			// Any Throwable from the decoder is turned into NotGifException, so callers only need
			// to handle one failure type.
			movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		} catch (Throwable e) {
			throw new NotGifException("gif decode failed: " + e);
		}
		// A zero-sized movie is rejected because drawMovie divides the content size by the movie
		// width and height.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			throw new NotGifException("gif decode failed");
		}
		// A new movie always starts stopped at time 0, so callers must call startAnimation again
		// after each setBytes.
		mAnimating = false;
		mMovie = movie;
		mMovieStart = 0;
		mCurrentTime = 0;
		// Movie在硬件加速画布上画不出来
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		requestLayout();
		invalidate();
	}

	/** 文件头是GIF87a或GIF89a */
	private static boolean isGif(byte[] bytes) {
		// Compares the first six bytes with the ASCII header GIF87a or GIF89a; null input or input
		// of six bytes or fewer fails.
		return bytes != null && bytes.length > 6 && bytes[0] == 'G' && bytes[1] == 'I'
				&& bytes[2] == 'F' && bytes[3] == '8' && (bytes[4] == '7' || bytes[4] == '9')
				&& bytes[5] == 'a';
	}

	/** 从停下的那一帧开始循环播放 */
	public void startAnimation() {
		if (mMovie == null) {
			return;
		}
		mAnimating = true;
		// Backdates the start by the paused time so playback resumes. For example, stopped at 400
		// ms with uptime 10000 gives a start of 9600, so the next onDraw computes 400 again.
		mMovieStart = SystemClock.uptimeMillis() - mCurrentTime;
		invalidate();
	}

	/** 停止播放，停在当前帧 */
	public void stopAnimation() {
		mAnimating = false;
		// onDraw only reposts while mAnimating is true, so clearing it and removing the queued
		// runnable ends the redraw loop.
		removeCallbacks(mNextFrame);
	}

	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		// Drops the queued redraw so a detached view is not invalidated; mAnimating is left
		// unchanged.
		removeCallbacks(mNextFrame);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = mMovie.width() + getPaddingLeft() + getPaddingRight();
		int h = mMovie.height() + getPaddingTop() + getPaddingBottom();
		// The size wanted is the movie's intrinsic size plus padding, fitted to the parent's
		// constraints by resolveSize.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		int duration = mMovie.duration();
		if (duration <= 0) {
			duration = DEFAULT_DURATION;
		}
		if (mAnimating) {
			long now = SystemClock.uptimeMillis();
			// A start of 0 is treated as unset and replaced with the current uptime.
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			// Wraps elapsed time into one loop. For example, a duration of 800 with 2100 ms
			// elapsed gives frame time 500.
			mCurrentTime = (int) ((now - mMovieStart) % duration);
		}
		mMovie.setTime(mCurrentTime);
		drawMovie(canvas);
		if (mAnimating) {
			// Each frame drawn while animating schedules the next invalidate, which keeps the loop
			// running.
			postDelayed(mNextFrame, FRAME_DELAY);
		}
	}

	/** 按ScaleType把当前帧画在内容区 */
	private void drawMovie(Canvas canvas) {
		int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float movieWidth = mMovie.width();
		float movieHeight = mMovie.height();
		// Nothing is drawn before layout or when padding leaves no content area.
		if (availableWidth <= 0 || availableHeight <= 0) {
			return;
		}
		float sx = availableWidth / movieWidth;
		float sy = availableHeight / movieHeight;
		float scaleX;
		float scaleY;
		switch (getScaleType()) {
		case CENTER:
			scaleX = scaleY = 1f;
			break;
		case CENTER_CROP:
			scaleX = scaleY = Math.max(sx, sy);
			break;
		case CENTER_INSIDE:
			// CENTER_INSIDE only shrinks and never enlarges. The default case handles FIT_CENTER
			// and every scale type not listed above.
			scaleX = scaleY = Math.min(1f, Math.min(sx, sy));
			break;
		case FIT_XY:
			scaleX = sx;
			scaleY = sy;
			break;
		default:
			scaleX = scaleY = Math.min(sx, sy);
			break;
		}
		// Centers the scaled frame. For example, a content width of 300 and a 100-px movie at
		// scale 2 leave 100 px, so left is the left padding plus 50.
		float left = getPaddingLeft() + (availableWidth - movieWidth * scaleX) / 2f;
		float top = getPaddingTop() + (availableHeight - movieHeight * scaleY) / 2f;
		int save = canvas.save();
		// Clipping to the content box keeps CENTER and CENTER_CROP overflow out of the padding.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + availableWidth,
				getPaddingTop() + availableHeight);
		canvas.translate(left, top);
		canvas.scale(scaleX, scaleY);
		mMovie.draw(canvas, 0, 0);
		canvas.restoreToCount(save);
	}
}
