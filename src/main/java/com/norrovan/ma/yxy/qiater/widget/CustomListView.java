/*
 * Extends ListView with pull-to-refresh and automatic load-more, building its header and footer
 * rows in code. onTouchEvent tracks a drag that starts at the top, reveals the header by changing
 * its top padding, and steps state through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING; changeHeadViewByState redraws the header for each state. An internal scroll listener
 * calls LoadData once the last data row is visible. loadingMore and hasMore guard that call, and
 * the caller resets them through setHas, onRefreshComplete or an adapter change. A caller's own
 * scroll listener is stored and forwarded instead of replacing the internal one.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * <p>
 * 构造时即加入一个头部(下拉刷新)和一个底部(更多)，所以数据行从position 1开始，
 * 最后一行(position = 数据条数 + 1)是底部，点击底部与普通行一样走OnItemClickListener。
 * <ul>
 * <li>在顶部向下拖动：头部随手指出现，超过头部高度显示"释放刷新"，松手后显示"正在刷新..."并回调
 * {@link OnRefreshListener#onRefresh(CustomListView)}(只有设置了监听才能下拉)；</li>
 * <li>滚动到最后一行数据时回调 {@link LoadData#automLoadData()}；</li>
 * <li>{@link #onRefreshComplete()} 收起头部，底部回到"更多"(或"数据加载完毕")。</li>
 * </ul>
 */
public class CustomListView extends ListView {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		public void onRefresh(CustomListView listView);
	}

	/** 滚动到底部时自动加载更多的回调 */
	public interface LoadData {
		public void automLoadData();
	}

	/** 列表滚动回调 */
	public interface CustomListViewListener {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}

	/** 头部状态：收起 */
	private static final int DONE = 0;
	/** 头部状态：下拉中，未到释放距离 */
	private static final int PULL_TO_REFRESH = 1;
	/** 头部状态：已到释放距离 */
	private static final int RELEASE_TO_REFRESH = 2;
	/** 头部状态：正在刷新 */
	private static final int REFRESHING = 3;

	/** 手指移动距离与头部拉出距离之比，拉起来有阻力感 */
	private static final int RATIO = 2;

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "释放刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_MORE = "更多";
	private static final String TEXT_LOADING = "正在加载...";
	private static final String TEXT_NO_MORE = "数据加载完毕";

	private static final int COLOR_TEXT = 0xFF666666;
	private static final int COLOR_TEXT_LIGHT = 0xFF999999;
	private static final int COLOR_FOOTER_BG = 0xFFF2F2F2;

	// 头部
	private LinearLayout headView;
	private TextView headArrow;
	private ProgressBar headProgress;
	private TextView headTip;
	private TextView headLastUpdated;
	/**
	 * Height of the fully shown header; it is also the pull distance that arms a refresh.
	 */
	private int headHeight;
	private int state = DONE;

	// 底部
	private FooterLayout footerLayout;
	private LinearLayout footerBg;
	private ProgressBar footerProgress;
	private TextView footerText;

	/** 是否还有更多数据，setHas(0)后为false，刷新后恢复 */
	private boolean hasMore = true;
	/** 已经回调了automLoadData，等待结果 */
	private boolean loadingMore;

	// 触摸
	private boolean recording;
	/**
	 * Y position the current pull is measured from. It is reset whenever recording starts or the
	 * pull is pushed back to zero.
	 */
	private int startY;

	/**
	 * Last state reported to the internal listener; onScroll checks for load-more only while this
	 * is not idle.
	 */
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	private OnRefreshListener refreshListener;
	private LoadData loadData;
	private CustomListViewListener customListViewListener;
	private AbsListView.OnScrollListener outerScrollListener;
	private ImageLoader imageLoader;

	/**
	 * Adapter the observer is registered on, kept so it can be unregistered when the adapter
	 * changes.
	 */
	private ListAdapter observedAdapter;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// 新数据到了，允许再次自动加载
			loadingMore = false;
		}

		@Override
		public void onInvalidated() {
			loadingMore = false;
		}
	};

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Converts dp to whole pixels by truncating; 60dp at density 1.5 is 90.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		initHeadView(context);
		initFooterView(context);
		// Added at construction, so the header takes position 0 before any adapter is set.
		addHeaderView(headView, null, false);
		addFooterView(footerLayout, null, true);
		// Calls super because the override below only stores a caller's listener. This internal
		// listener must stay installed for load-more and image pausing to work.
		super.setOnScrollListener(scrollListener);
	}

	/** 头部：箭头/进度 + 提示文字 + 最近更新时间 */
	private void initHeadView(Context context) {
		// 外层只用来调上边距(藏起/拉出)，内容在headContent里
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout headContent = new LinearLayout(context);
		headContent.setOrientation(LinearLayout.HORIZONTAL);
		headContent.setGravity(Gravity.CENTER);
		headContent.setMinimumHeight(dp(60));
		headView.addView(headContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout indicator = new FrameLayout(context);
		LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(dp(30), dp(30));
		indicatorParams.rightMargin = dp(12);
		headContent.addView(indicator, indicatorParams);

		headArrow = new TextView(context);
		headArrow.setText("↓");
		headArrow.setTextColor(COLOR_TEXT);
		headArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		headArrow.setGravity(Gravity.CENTER);
		indicator.addView(headArrow, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		headProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headProgress.setVisibility(View.GONE);
		indicator.addView(headProgress, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		headContent.addView(texts, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		headTip = new TextView(context);
		headTip.setText(TEXT_PULL);
		headTip.setTextColor(COLOR_TEXT);
		headTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		texts.addView(headTip);

		headLastUpdated = new TextView(context);
		headLastUpdated.setTextColor(COLOR_TEXT_LIGHT);
		headLastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// 占着位置，头部高度不随它显示而变
		headLastUpdated.setVisibility(View.INVISIBLE);
		texts.addView(headLastUpdated);

		// 量出头部高度，用负的上边距把它藏起来
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		// A zero measurement falls back to 60dp, the content's minimum height.
		if (headHeight <= 0) {
			headHeight = dp(60);
		}
		setHeadPadding(-headHeight);
	}

	/** 底部：外层(getFooterLayoutView) 包着 背景层(getFooterBgView)，里面是进度和文字(getFooterView) */
	private void initFooterView(Context context) {
		footerLayout = new FooterLayout(context);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		footerLayout.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		footerBg = new LinearLayout(context);
		footerBg.setOrientation(LinearLayout.HORIZONTAL);
		footerBg.setGravity(Gravity.CENTER);
		footerBg.setMinimumHeight(dp(48));
		footerBg.setPadding(dp(10), dp(10), dp(10), dp(10));
		footerBg.setBackgroundColor(COLOR_FOOTER_BG);
		footerLayout.addView(footerBg, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(20), dp(20));
		progressParams.rightMargin = dp(8);
		footerBg.addView(footerProgress, progressParams);

		footerText = new TextView(context);
		footerText.setText(TEXT_MORE);
		footerText.setTextColor(COLOR_TEXT);
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		footerText.setGravity(Gravity.CENTER);
		footerBg.addView(footerText, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Measured before the view is attached, with no parent size. The height comes from fixed
		// params when positive, otherwise from the content's natural height.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec;
		if (p.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	private void setHeadPadding(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(),
				headView.getPaddingBottom());
	}

	/** 按状态更新头部的箭头、进度和文字 */
	private void changeHeadViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headArrow.setVisibility(View.VISIBLE);
			headArrow.setText("↑");
			headTip.setText(TEXT_RELEASE);
			break;
		case PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headArrow.setVisibility(View.VISIBLE);
			headArrow.setText("↓");
			headTip.setText(TEXT_PULL);
			break;
		case REFRESHING:
			// Zero top padding shows the whole header while refreshing; DONE puts the padding back
			// to minus headHeight.
			setHeadPadding(0);
			headProgress.setVisibility(View.VISIBLE);
			headArrow.setVisibility(View.GONE);
			headTip.setText(TEXT_REFRESHING);
			break;
		case DONE:
		default:
			setHeadPadding(-headHeight);
			headProgress.setVisibility(View.GONE);
			headArrow.setVisibility(View.VISIBLE);
			headArrow.setText("↓");
			headTip.setText(TEXT_PULL);
			break;
		}
	}

	/** 底部回到常态：有更多时"更多"，否则"数据加载完毕" */
	private void resetFooter() {
		footerProgress.setVisibility(View.GONE);
		footerText.setText(hasMore ? TEXT_MORE : TEXT_NO_MORE);
	}

	// ---------------------------------------------------------------- 调用方使用的方法

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** 设置滚动到底部时的自动加载回调 */
	public void getMore(LoadData loadData) {
		this.loadData = loadData;
	}

	public void setCustomListViewListener(CustomListViewListener listener) {
		this.customListViewListener = listener;
	}

	/** 快速滑动时暂停图片加载，停下后恢复 */
	public void setImageLoadder(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * 进入加载状态。
	 *
	 * @param type 0 刷新：头部显示"正在刷新..."，并重新允许加载更多；1 更多：底部显示"正在加载..."
	 */
	public void setRefresh(int type) {
		// type 0 shows the refreshing state programmatically and does not call OnRefreshListener;
		// the caller starts the load itself. Any other type marks a load-more as pending, so
		// scrolling won't trigger another.
		if (type == 0) {
			hasMore = true;
			loadingMore = false;
			state = REFRESHING;
			changeHeadViewByState();
			resetFooter();
		} else {
			loadingMore = true;
			footerIsLoading();
		}
	}

	/** 底部显示加载中 */
	public void footerIsLoading() {
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(TEXT_LOADING);
	}

	/**
	 * 是否还有更多数据
	 *
	 * @param has 0 没有了：底部显示"数据加载完毕"且不再自动加载；其他值 还有
	 */
	public void setHas(int has) {
		// Any non-zero value means more data. The pending flag is cleared either way, so a later
		// scroll can load again while hasMore holds.
		hasMore = has != 0;
		loadingMore = false;
		resetFooter();
	}

	/** 显示/隐藏底部内容(隐藏后底部一行高度为0) */
	public void showFooter(boolean show) {
		// Only the inner background layer is hidden. footerLayout stays in the list and measures
		// to zero height because its only child is gone.
		footerBg.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 刷新或加载结束：收起头部，底部回到常态 */
	public void onRefreshComplete() {
		// The last-updated line appears only after an actual refresh, formatted as year-month-day
		// hours:minutes, and stays shown from then on.
		if (state == REFRESHING) {
			headLastUpdated.setText("最近更新："
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
			headLastUpdated.setVisibility(View.VISIBLE);
		}
		state = DONE;
		changeHeadViewByState();
		loadingMore = false;
		resetFooter();
	}

	/** 结束并在底部显示提示文字，如"信息加载失败" */
	public void onRefreshComplete(String footerTip) {
		onRefreshComplete();
		// Set after the reset, so the tip replaces the normal footer text until the next reset.
		footerText.setText(footerTip);
	}

	/** 底部文字 */
	public TextView getFooterView() {
		return footerText;
	}

	/** 作为footer加入列表的那一层，可设置背景、可见性或removeFooterView */
	public LinearLayout getFooterLayoutView() {
		return footerLayout;
	}

	/** 底部文字所在的背景层 */
	public View getFooterBgView() {
		return footerBg;
	}

	/** 去掉列表和底部背景层的背景 */
	@SuppressWarnings("deprecation")
	public void setBackgroundNull() {
		setBackgroundDrawable(null);
		footerBg.setBackgroundDrawable(null);
		// A cache color hint of 0 stops scrolling from drawing a solid color behind transparent
		// rows.
		setCacheColorHint(0);
	}

	// ---------------------------------------------------------------- 内部

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering throws if the observer isn't registered; that exception is swallowed.
		if (observedAdapter != null) {
			try {
				observedAdapter.unregisterDataSetObserver(dataObserver);
			} catch (Exception e) {
			}
		}
		observedAdapter = adapter;
		if (adapter != null) {
			// The observer goes on the caller's adapter rather than the header/footer wrapper that
			// ListView builds. Any data change clears loadingMore.
			adapter.registerDataSetObserver(dataObserver);
		}
		loadingMore = false;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// 内部监听负责自动加载，外部监听转发
		outerScrollListener = l;
	}

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int newState) {
			scrollState = newState;
			if (imageLoader != null) {
				// Image loading pauses only during a fling and resumes on touch scrolling or idle.
				if (newState == SCROLL_STATE_FLING) {
					imageLoader.pause();
				} else {
					imageLoader.resume();
				}
			}
			// When scrolling stops, load-more is checked once more, which catches a fling that
			// ended on the last row.
			if (newState == SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
			if (outerScrollListener != null) {
				outerScrollListener.onScrollStateChanged(view, newState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// 只在用户滑动时判断，避免布局时就去加载
			if (scrollState != SCROLL_STATE_IDLE) {
				checkLoadMore();
			}
			if (customListViewListener != null) {
				customListViewListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
			if (outerScrollListener != null) {
				outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}
	};

	/** 最后一行数据出现时回调加载更多 */
	private void checkLoadMore() {
		if (loadData == null || loadingMore || !hasMore || state == REFRESHING) {
			return;
		}
		// With 10 data rows plus the header and footer, getCount is 12. The threshold 12 - 1 - 1 =
		// 10 is the last data row's position, so loading starts once that row is visible.
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount <= 0) {
			return;
		}
		if (getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			// Flagged before calling out, so later scroll events don't load again until the data
			// changes or the caller resets the flag.
			loadingMore = true;
			loadData.automLoadData();
		}
	}

	/** 列表在最顶端：第一行(头部)完全贴住顶部 */
	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		// With no child views yet, the list counts as being at the top.
		return first == null || first.getTop() >= getListPaddingTop();
	}

	private boolean isPulling() {
		return state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH;
	}

	/** 把一个同坐标的事件以别的动作交给ListView本身 */
	private void dispatchToSuper(MotionEvent ev, int action) {
		// Works on a copy so the original event's action is left untouched.
		MotionEvent copy = MotionEvent.obtain(ev);
		copy.setAction(action);
		super.onTouchEvent(copy);
		copy.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Pulling works only with a refresh listener set and the list enabled; otherwise touches
		// go straight to ListView.
		if (refreshListener == null || !isEnabled()) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press starts tracking only at the top and only while no refresh is running.
			recording = state != REFRESHING && isAtTop();
			startY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// During a refresh, moves go to ListView unchanged so the list can still scroll.
			if (state == REFRESHING) {
				break;
			}
			if (!recording && isAtTop()) {
				// 列表滚回顶部，从这里开始记录
				recording = true;
				startY = y;
			}
			if (recording) {
				// The header moves half the finger travel. With a 120px header, dragging 150px
				// shows it down to padding -45; dragging 240px reaches 120 and switches to
				// release-to-refresh.
				int offset = (y - startY) / RATIO;
				if (isPulling() || (offset > 0 && isAtTop())) {
					if (!isPulling()) {
						// 开始下拉：让ListView放弃这次点按/滚动
						dispatchToSuper(ev, MotionEvent.ACTION_CANCEL);
					}
					if (offset <= 0) {
						// 推回去了：收起头部，把后面的移动重新交给ListView
						state = DONE;
						changeHeadViewByState();
						startY = y;
						dispatchToSuper(ev, MotionEvent.ACTION_DOWN);
						return true;
					}
					state = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeadViewByState();
					setHeadPadding(offset - headHeight);
					// Returning true keeps the move away from ListView while the header is being
					// pulled.
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (isPulling()) {
				// Only a real finger lift past the threshold starts a refresh; a cancel or a short
				// pull just collapses the header. A refresh also reopens load-more before the
				// listener runs.
				if (state == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					hasMore = true;
					loadingMore = false;
					state = REFRESHING;
					changeHeadViewByState();
					resetFooter();
					refreshListener.onRefresh(this);
				} else {
					state = DONE;
					changeHeadViewByState();
				}
				// The lift is consumed so the pull isn't also taken as a tap on a row.
				return true;
			}
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 底部外层：GONE时高度为0，避免隐藏后在列表里留下空白 */
	private static class FooterLayout extends LinearLayout {

		FooterLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Callers holding getFooterLayoutView can hide the footer this way without removing it
			// from the list.
			if (getVisibility() == View.GONE) {
				setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
				return;
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
