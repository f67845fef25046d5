/*
 * Lays out adapter items left to right, creating views only for the visible span and recycling
 * those that scroll off into per-view-type queues. All scrolling goes through mNextX: drags add
 * the gesture distance, flings run mScroller, and both request a layout. onLayout clamps mNextX to
 * the range 0 to mMaxX, removes children that leave the width, adds children at either edge, and
 * shifts every child by the difference from mCurrentX. mLeftViewIndex and mRightViewIndex bracket
 * the attached children, so child i shows adapter position mLeftViewIndex + 1 + i. Interception
 * claims horizontal drags, while a GestureDetector sees every event to scroll, fling, tap and
 * long-press.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 横向滚动的列表。
 * <p>
 * 按Adapter从左到右摆放子View，只创建可见的几项，移出屏幕的View按类型回收给getView复用；
 * 支持拖动、甩动，点击/长按某项回调OnItemClickListener/OnItemLongClickListener。
 * 高度为wrap_content时取第一项的高度。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Observed through mDataObserver while it is set. Replacing it with setAdapter resets all
	 * scroll and child state.
	 */
	private ListAdapter mAdapter;

	/** 屏幕上最左边一项的前一项位置 */
	private int mLeftViewIndex = -1;
	/** 屏幕上最右边一项的后一项位置 */
	private int mRightViewIndex = 0;
	/** 当前滚动距离 */
	private int mCurrentX;
	/** 下次布局要滚动到的距离 */
	private int mNextX;
	/** 最大滚动距离，摆放到最后一项时才知道 */
	private int mMaxX = Integer.MAX_VALUE;
	/** 最左边一项相对本View左边的偏移(<=0) */
	private int mDisplayOffset = 0;

	private Scroller mScroller;
	private GestureDetector mGesture;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Set when a mainly horizontal drag is recognized or a touch lands during a fling. It makes
	 * onInterceptTouchEvent take events from children and lets onFling run, and dispatchTouchEvent
	 * clears it on up or cancel.
	 */
	private boolean mIsBeingDragged;
	/**
	 * True when the last down stopped a running fling, so the tap that follows it is not reported
	 * as an item click.
	 */
	private boolean mStoppedFling;

	/** 按View类型回收的子View */
	private final List<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();

	/**
	 * Set by the observer and consumed by the next onLayout, which rebuilds the children.
	 */
	private boolean mDataChanged = false;

	private final Rect mTouchRect = new Rect();

	private final DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// Uses the view's monitor, the same lock held by onLayout, initView and reset.
			synchronized (HorizontalListView.this) {
				mDataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, invalidation drops all children and recycled views and scrolls
			// back to 0.
			reset();
			invalidate();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		// The first call creates the scroller, gesture detector and touch slop. Later calls keep
		// those objects and only stop any running fling.
		if (mScroller == null) {
			mScroller = new Scroller(getContext());
			mGesture = new GestureDetector(getContext(), mOnGesture);
			mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		} else {
			mScroller.forceFinished(true);
		}
	}

	private synchronized void reset() {
		initView();
		// Children are discarded rather than recycled, and the queues are cleared as well, so no
		// view from before the reset is reused.
		removeAllViewsInLayout();
		clearRecycled();
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering first means later changes in the old adapter no longer trigger layouts
			// here.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
	}

	@Override
	public View getSelectedView() {
		// 横向列表没有选中项
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 横向列表不支持定位到某项
	}

	// ---------------------------------------------------------------- 回收

	private void clearRecycled() {
		mRecycled.clear();
	}

	private LinkedList<View> recycledFor(int position) {
		// A null result means the view at this position is neither reused nor recycled: the
		// adapter is null, the position is out of range, or the view type is negative.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
			return null;
		}
		int type = mAdapter.getItemViewType(position);
		if (type < 0) {
			return null;
		}
		// Queues are created lazily up to the type index. For example, asking for type 2 while the
		// list is empty adds three queues.
		while (mRecycled.size() <= type) {
			mRecycled.add(new LinkedList<View>());
		}
		return mRecycled.get(type);
	}

	private void recycle(int position, View view) {
		LinkedList<View> queue = recycledFor(position);
		if (queue != null) {
			queue.offer(view);
		}
	}

	private View obtainView(int position) {
		LinkedList<View> queue = recycledFor(position);
		// A null convertView, from an empty or missing queue, makes the adapter create a new view.
		View convertView = queue == null ? null : queue.poll();
		return mAdapter.getView(position, convertView, this);
	}

	// ---------------------------------------------------------------- 测量与布局

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Only a non-exact height with at least one item is changed; otherwise the AdapterView
		// measurement stands.
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// wrap_content：用第一项的高度
			int childHeight;
			if (getChildCount() > 0) {
				childHeight = getChildAt(0).getMeasuredHeight();
			} else {
				// Before the first layout there is no child, so item 0 is built just to read its
				// height and then put in its recycle queue for the first fill to reuse.
				View first = obtainView(0);
				LayoutParams params = childParams(first);
				int childHeightSpec = params.height > 0
						? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int childWidthSpec = params.width > 0
						? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				first.measure(childWidthSpec, childHeightSpec);
				childHeight = first.getMeasuredHeight();
				recycle(0, first);
			}
			int height = childHeight + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				// AT_MOST caps the height at the parent's limit, while UNSPECIFIED keeps the full
				// item height plus padding.
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	private LayoutParams childParams(View child) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Children without params default to wrap_content width and match_parent height.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		return params;
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = childParams(child);
		addViewInLayout(child, viewPos, params, true);

		// Heights come from the current view height minus padding. For example, a height of 200
		// with 10-px padding on top and bottom gives 180.
		int availableHeight = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (params.height == LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
		}
		int widthSpec;
		if (params.width > 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else if (params.width == LayoutParams.MATCH_PARENT) {
			widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
		} else {
			// wrap_content width is measured unbounded, so each item takes its natural width.
			widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (mAdapter == null) {
			return;
		}

		// Rebuilds from adapter position 0 but keeps the scroll offset. With mCurrentX reset to 0
		// and mNextX set to the old value, the shift below moves the new children back to where
		// the old scroll was.
		if (mDataChanged) {
			// 数据变了：从当前滚动位置重新摆放
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}

		// While a fling runs, the scroller's current x drives the scroll position.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}

		// Reaching either bound also stops the fling so it does not keep pushing past the end.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// dx is how far children move. For example, mCurrentX 100 and mNextX 130 give dx = -30,
		// which moves content 30 px left.
		int dx = mCurrentX - mNextX;

		// Removing comes before filling so fillList reads the edges of the children that remain.
		// positionItems comes last because the fill loops test edges with dx added before anything
		// has moved.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);

		mCurrentX = mNextX;

		// mMaxX can shrink during this layout's fill, once the last item is added. If it does, a
		// later layout pulls mNextX back to the end.
		if (mNextX > mMaxX) {
			// 摆放后才得出更小的最大滚动距离：退回到末尾再摆放一次
			mNextX = mMaxX;
			post(mRequestLayout);
		}

		// Posting a layout request while the fling runs advances it one step per layout pass.
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	private void fillList(final int dx) {
		// With no children both edges start at 0, so filling begins at the left edge.
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, final int dx) {
		// Adds items while the right edge, after the pending shift, is still inside the width.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = obtainView(mRightViewIndex);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();

			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// 摆到最后一项，得出最大滚动距离
				mMaxX = mCurrentX + rightEdge - getWidth();
			}
			// Content narrower than the view gives a maximum of 0, so it cannot scroll.
			if (mMaxX < 0) {
				mMaxX = 0;
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = obtainView(mLeftViewIndex);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			// The offset moves left by each prepended width so positionItems starts the row
			// further left.
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		// A child whose right edge will be at or before 0 is off screen. Adding its width to the
		// offset keeps the remaining children in place.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			// The leftmost child's adapter position is mLeftViewIndex + 1.
			recycle(mLeftViewIndex + 1, child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycle(mRightViewIndex - 1, child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// Applies the shift once, then places children side by side from the offset, aligned
			// to the top padding.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	// ---------------------------------------------------------------- 触摸

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 正在甩动时按下：停住并由列表接管
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// A move is taken over only when it passes the slop horizontally and exceeds the
			// vertical distance. Ancestors are then told not to intercept.
			if (dx > mTouchSlop && dx > dy) {
				mIsBeingDragged = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		default:
			// 抬起时的复位在dispatchTouchEvent里，等手势识别处理完甩动之后
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get events first, but the detector still sees every event, including ones a
		// child consumed.
		boolean handled = super.dispatchTouchEvent(ev);
		// 手势识别看到所有事件，子View消费了也照样滚动
		handled |= mGesture.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Reset after the detector has handled the up, so onFling still sees the drag flag
			// set.
			mIsBeingDragged = false;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 没有子View接手的触摸也要收下，后续的移动才会继续分发过来
		return true;
	}

	/**
	 * Only flings that follow a drag scroll the list. The velocity is negated because a rightward
	 * swipe lowers the scroll x, and the fling is bounded to 0 to mMaxX.
	 */
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (!mIsBeingDragged) {
			return false;
		}
		synchronized (HorizontalListView.this) {
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
		}
		requestLayout();
		return true;
	}

	protected boolean onDown(MotionEvent e) {
		// 甩动中按下只是让它停住，不算点击
		mStoppedFling = !mScroller.isFinished();
		mScroller.forceFinished(true);
		return true;
	}

	/** 点按位置下的那一项在子View中的序号，没有为-1 */
	private int childIndexAt(MotionEvent e) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(mTouchRect);
			// Hit rects and event coordinates are both in this view's coordinate space.
			if (mTouchRect.contains((int) e.getX(), (int) e.getY())) {
				return i;
			}
		}
		return -1;
	}

	/** 点按处是否落在某个可点击的View上(它自己处理点击) */
	private boolean isClickableAt(View view, int x, int y) {
		if (view.isClickable()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are checked from last to first, topmost first, and each point is converted
			// into the child's coordinates, including its scroll.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() != View.VISIBLE) {
					continue;
				}
				child.getHitRect(mTouchRect);
				if (mTouchRect.contains(x, y)
						&& isClickableAt(child, x - child.getLeft() + child.getScrollX(),
								y - child.getTop() + child.getScrollY())) {
					return true;
				}
			}
		}
		return false;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mIsBeingDragged) {
				// 只接横向为主的拖动，竖向的留给外层列表
				float tx = e1 == null ? Math.abs(distanceX) : Math.abs(e2.getX() - e1.getX());
				float ty = e1 == null ? Math.abs(distanceY) : Math.abs(e2.getY() - e1.getY());
				if (tx < ty) {
					return false;
				}
				mIsBeingDragged = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
			synchronized (HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which raises the scroll
				// position.
				mNextX += (int) distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int i = childIndexAt(e);
			if (i < 0 || mStoppedFling) {
				return false;
			}
			View child = getChildAt(i);
			int x = (int) e.getX() - child.getLeft();
			int y = (int) e.getY() - child.getTop();
			// When a clickable view inside the item is under the tap, that view handles the click
			// and no item click is reported.
			if (isClickableAt(child, x, y)) {
				// 子View自己处理了点击
				return false;
			}
			// Maps the child index to an adapter position. For example, mLeftViewIndex 4 and child
			// 2 give position 7.
			int position = mLeftViewIndex + 1 + i;
			performItemClick(child, position, mAdapter.getItemId(position));
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int i = childIndexAt(e);
			// Long presses are not blocked by mStoppedFling; with no listener they do nothing.
			if (i < 0 || getOnItemLongClickListener() == null) {
				return;
			}
			View child = getChildAt(i);
			int position = mLeftViewIndex + 1 + i;
			getOnItemLongClickListener().onItemLongClick(HorizontalListView.this, child,
					position, mAdapter.getItemId(position));
		}
	};
}
