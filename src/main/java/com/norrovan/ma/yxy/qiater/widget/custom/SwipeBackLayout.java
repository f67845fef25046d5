/*
 * Lets the user drag an activity's whole content to the right from the left screen edge to close
 * it. attachToActivity moves the decor child that holds the content frame into this FrameLayout,
 * then puts the layout back into the decor at the same index. A ViewDragHelper limited to the left
 * edge then moves that child. onViewPositionChanged records the offset and fraction, and drawChild
 * paints a fading scrim and an edge shadow. On release, the child settles fully out or back, and
 * the activity finishes when the child reaches its full width. Until attachToActivity has found
 * content, touch handling stays that of FrameLayout.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 从屏幕左边缘向右滑动关闭界面的布局。
 * <p>
 * {@link #attachToActivity(Activity)} 把Activity窗口的内容根View搬进本布局，再把本布局放回DecorView；
 * 之后从左边缘拖动时整页内容跟着手指右移，松手时滑过三成宽度(或向右快速甩动)就滑出并关闭Activity，
 * 否则弹回。要看到下层界面，Activity的主题需为半透明(windowIsTranslucent)。
 */
public class SwipeBackLayout extends FrameLayout {

	/** 松手时滑出的距离比例 */
	private static final float SCROLL_THRESHOLD = 0.3f;
	/** 向右甩动算作关闭的最小速度(dp/s) */
	private static final int MIN_FLING_VELOCITY = 400;
	/** 露出部分的遮罩最大透明度 */
	private static final int SCRIM_MAX_ALPHA = 0x99;

	private Activity mActivity;
	private View mContentView;
	private final ViewDragHelper mDragHelper;

	private int mContentLeft;
	private float mScrollPercent;

	private final Drawable mShadowLeft;
	private final int mShadowWidth;
	private final Paint mScrimPaint = new Paint();

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		// Converts the minimum fling speed from dp/s to px/s. At density 2, for example, the
		// helper uses 800 px/s.
		mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
		mShadowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		mShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				new int[] { 0x00000000, 0x44000000 });
		mScrimPaint.setColor(Color.BLACK);
	}

	/**
	 * 把Activity的内容根View放进本布局，本布局再放回DecorView。在setContentView之后调用。
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// 找到包含android.R.id.content的那个子View
		View decorChild = null;
		int index = 0;
		for (int i = 0; i < decor.getChildCount(); i++) {
			View child = decor.getChildAt(i);
			// This layout is already in the decor, so a second call leaves the view tree as it is.
			if (child == this) {
				return;
			}
			// The content frame itself or a wrapper around it qualifies; the first matching child
			// in order is used.
			if (child.getId() == android.R.id.content
					|| child.findViewById(android.R.id.content) != null) {
				decorChild = child;
				index = i;
				break;
			}
		}
		// No child holds the content frame, so mContentView stays null and touches keep the
		// default handling.
		if (decorChild == null) {
			return;
		}
		// 内容随手指移走后露出的是下层界面，所以内容自己要有窗口背景
		if (decorChild.getBackground() == null) {
			decorChild.setBackgroundDrawable(windowBackground(activity));
		}
		// A view can have only one parent, so it must leave the decor before it is added here.
		// Reusing the same index keeps its position among the decor's other children.
		decor.removeView(decorChild);
		addView(decorChild, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mContentView = decorChild;
		decor.addView(this, index, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 主题的窗口背景；没有或透明时用白色 */
	private Drawable windowBackground(Activity activity) {
		Drawable background = null;
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		try {
			background = a.getDrawable(0);
		} catch (Exception e) {
			background = null;
		} finally {
			a.recycle();
		}
		// A fully transparent colour would let the lower screen show through the content itself,
		// so it is treated like no background and replaced with white.
		if (background == null
				|| (background instanceof ColorDrawable && Color.alpha(((ColorDrawable) background).getColor()) == 0)) {
			background = new ColorDrawable(Color.WHITE);
		}
		return background;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContentView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		// This returns true once an edge drag has captured the content, which takes the gesture
		// away from the child views. An ArrayIndexOutOfBoundsException from the helper counts as
		// no interception.
		try {
			return mDragHelper.shouldInterceptTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mContentView == null) {
			return super.onTouchEvent(event);
		}
		try {
			mDragHelper.processTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return false;
		}
		// Consuming every event keeps the rest of the gesture coming here, so the helper can track
		// an edge drag even when no child took the down event.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 重新布局时保持内容已拖出的位置
		if (mContentView != null && mContentLeft != 0) {
			// Layout puts the child back at left 0, and this re-applies the stored offset so a
			// relayout during a drag does not snap the content home. For example, mContentLeft 300
			// with the child at 0 shifts it by 300.
			mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
		}
	}

	@Override
	public void computeScroll() {
		// Drives the settle started in onViewReleased, moving the child one step per animation
		// frame until it stops.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (child == mContentView && child.getLeft() > 0) {
			// 露出部分加一层渐淡的遮罩，内容左边缘画阴影
			int alpha = (int) (SCRIM_MAX_ALPHA * (1 - mScrollPercent));
			mScrimPaint.setAlpha(Math.max(0, alpha));
			canvas.drawRect(0, 0, child.getLeft(), getHeight(), mScrimPaint);
			mShadowLeft.setBounds(child.getLeft() - mShadowWidth, child.getTop(), child.getLeft(),
					child.getBottom());
			mShadowLeft.setAlpha((int) (255 * (1 - mScrollPercent)));
			mShadowLeft.draw(canvas);
		}
		return ret;
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// 只在左边缘开始的拖动才捕获，见onEdgeDragStarted
			return false;
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			if (mContentView != null && (edgeFlags & ViewDragHelper.EDGE_LEFT) != 0) {
				mDragHelper.captureChildView(mContentView, pointerId);
			}
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the child between 0 and its own width, so it never moves left of its home
			// position or past fully off-screen.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Returning the current top ignores vertical movement.
			return child.getTop();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mContentLeft = left;
			int width = changedView.getWidth();
			// Fraction of the width moved out: left 360 of width 1200 gives 0.3. A zero width
			// gives 0 instead of dividing by zero.
			mScrollPercent = width == 0 ? 0 : Math.abs((float) left / width);
			invalidate();
			// This is reached when the settle or the drag hits the full width. Because of
			// isFinishing, later position updates do not call finish again.
			if (mScrollPercent >= 1 && mActivity != null && !mActivity.isFinishing()) {
				// 整页滑出，关闭界面，不再播放退出动画
				mActivity.finish();
				mActivity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// 向右甩动，或没有甩动但已滑过三成宽度：滑出关闭；否则弹回
			int finalLeft = (xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD)) ? width : 0;
			mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
			invalidate();
		}
	}
}
