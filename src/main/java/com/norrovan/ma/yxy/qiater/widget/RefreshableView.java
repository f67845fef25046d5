/*
 * Pull-to-refresh works by giving every child except the header the same translationY.
 * onInterceptTouchEvent takes over a downward move only after it passes the touch slop and no
 * visible child under the finger can scroll up. onTouchEvent then turns half the drag into the
 * offset. Releasing at or past headerHeight calls startRefresh, which holds the offset at
 * headerHeight and calls the listener. The refreshing flag then stops all pull handling until
 * finishRefresh animates the offset back to 0. The animator is shared, and each drag or new
 * animation cancels the running one.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-down-to-refresh container. The header is a TextView behind the content; dragging the
 * content down past the header height and releasing starts a refresh.
 */
public class RefreshableView extends FrameLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";

	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private RefreshListener refreshListener;
	/**
	 * Set by startRefresh and cleared only by finishRefresh. While true, neither touch method
	 * starts or tracks a pull.
	 */
	private boolean refreshing;
	private boolean dragging;
	private float downY;
	/**
	 * Current content translation in pixels, compared against headerHeight to choose the header
	 * text and whether release refreshes.
	 */
	private float offset;
	private ValueAnimator animator;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp, truncated: density 3 gives 150 px, density 1.5 gives 75 px.
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.GRAY);
		header.setVisibility(View.INVISIBLE);
		// Index 0: layout children are added later, so they are drawn over the header.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	/** Hides the header; safe to call when no refresh is running. */
	public void finishRefresh() {
		refreshing = false;
		animateTo(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// A move up gives a negative dy and never starts a pull. With a 24 px slop, a 30 px
			// move down starts one only if the content under the finger is at its top.
			if (dy > touchSlop && !canContentScrollUp(ev.getX(), ev.getY())) {
				startDrag(ev.getY());
			}
			break;
		default:
			break;
		}
		// Returning true takes the gesture: the child gets ACTION_CANCEL and later events go to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Returning true on ACTION_DOWN, reached when no child took the down, keeps the rest
			// of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (!dragging && dy > touchSlop && !canContentScrollUp(ev.getX(), ev.getY())) {
				startDrag(ev.getY());
				// startDrag moved downY to this point, so the offset starts from 0 instead of
				// jumping by the slop.
				dy = 0;
			}
			if (dragging) {
				// Half the finger distance, so the pull feels resisted.
				setOffset(Math.max(0, dy / 2));
				header.setText(offset >= headerHeight ? TEXT_RELEASE : TEXT_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// CANCEL never refreshes, even past the threshold; it only animates back.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
					startRefresh();
				} else {
					animateTo(0);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void startDrag(float y) {
		dragging = true;
		downY = y;
		// Stops a return animation so it cannot keep moving the content under the finger.
		if (animator != null) {
			animator.cancel();
		}
	}

	private void startRefresh() {
		refreshing = true;
		header.setText(TEXT_REFRESHING);
		animateTo(headerHeight);
		if (refreshListener != null) {
			// The listener runs with the refresh lock already set. Touch pulls stay disabled until
			// something calls finishRefresh.
			refreshListener.onRefresh(this);
		}
	}

	private void animateTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		// When no movement is needed, setOffset still runs so the header visibility matches, e.g.
		// finishRefresh while already at 0.
		if (offset == target) {
			setOffset(target);
			return;
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/** Moves every content child down by the given distance and shows the header behind it. */
	private void setOffset(float value) {
		offset = value;
		// At 0 the header is hidden, so nothing shows through gaps in the content.
		header.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header) {
				child.setTranslationY(value);
			}
		}
	}

	private boolean canContentScrollUp(float x, float y) {
		// Only visible content children are tested, topmost first; the header is skipped.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child != header && child.getVisibility() == View.VISIBLE && canScrollUpAt(child, x, y)) {
				return true;
			}
		}
		return false;
	}

	/** True when the view, or a descendant under (x, y) in parent coordinates, is scrolled down. */
	private static boolean canScrollUpAt(View view, float x, float y) {
		// The bounds come from layout position in parent coordinates; translationY is not counted.
		if (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Moves the point into the group's own coordinates. With x=100, left=20 and scrollX=0,
			// children are tested at 80.
			float localX = x - view.getLeft() + view.getScrollX();
			float localY = y - view.getTop() + view.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE && canScrollUpAt(child, localX, localY)) {
					return true;
				}
			}
		}
		return false;
	}
}
