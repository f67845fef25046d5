/*
 * Draws a list of strings as a vertical wheel whose only scroll state is offset, the pixel
 * distance of row 0 above the centre line, so row i is centred when offset is i * unitHeight.
 * While a finger drags, onTouchEvent changes offset directly. On release it either starts a
 * Scroller fling bounded to 0..maxOffset() or a snap through snapTo, and computeScroll copies the
 * scroller's position back into offset every frame until the animation ends. A finished fling is
 * followed by a snap to the nearest row, and a finished snap fires endSelect. setData and
 * setDefault stop any animation and move offset without calling the listener.
 */
package com.norrovan.ma.yxy.qiater.widget.selector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.norrovan.ma.yxy.qiater.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel-style picker: a vertical column of texts, dragged or flung up and down, that always
 * settles with one text on the centre line. That text is the selection. OnSelectListener hears
 * selecting() while the wheel moves and endSelect() once it has settled after a touch.
 */
public class ScrollerNumberPicker extends View {

	/** 默认可见行数 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** 停靠到某一行的动画时长 */
	private static final int SNAP_DURATION = 200;

	/**
	 * Only MODE_FLING and MODE_SNAP let computeScroll read the scroller; in MODE_DRAG and
	 * MODE_IDLE the offset belongs to touch handling and the setters.
	 */
	private static final int MODE_IDLE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_FLING = 2;
	private static final int MODE_SNAP = 3;

	/**
	 * Holds a copy of the caller's list; null entries are kept, drawn as "" and returned as "" by
	 * getItemText and getSelectedText.
	 */
	private final ArrayList<String> dataList = new ArrayList<String>();

	/** 每行高度(px) */
	private int unitHeight;
	/** 滚动量：第i行在中心线上时为 i * unitHeight */
	private int offset;

	/**
	 * One paint serves every row: onDraw resets size, colour and alpha per row, and onMeasure sets
	 * the selected size before measuring.
	 */
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float normalTextSize;
	private float selectedTextSize;
	private int normalColor;
	private int selectedColor;

	/**
	 * The velocity tracker is obtained on the first touch event and recycled on up, cancel or
	 * detach; downY against touchSlop decides whether a gesture is a drag, and lastY gives the
	 * per-event delta.
	 */
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private float downY;
	private float lastY;
	private boolean moved;
	private int mode = MODE_IDLE;

	/** 最近一次通知selecting的位置 */
	private int lastSelecting = -1;

	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every position is a multiple of unitHeight, which is 40dp rounded to pixels, e.g. density
	 * 2.0 gives 80px and density 1.5 gives 60px; the stroke of the centre lines is never thinner
	 * than 1px.
	 */
	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		unitHeight = (int) (40 * density + 0.5f);
		normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				context.getResources().getDisplayMetrics());
		selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19,
				context.getResources().getDisplayMetrics());
		normalColor = context.getResources().getColor(R.color.uiparts_picker_text);
		selectedColor = context.getResources().getColor(R.color.uiparts_picker_text_selected);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(context.getResources().getColor(R.color.uiparts_picker_line));
		linePaint.setStrokeWidth(Math.max(1f, density));
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
	}

	/** 设置数据并选中第0项 */
	public void setData(List<String> data) {
		// Stopping the scroller and going idle keeps a running fling or snap from overwriting the
		// new offset in the next computeScroll.
		scroller.forceFinished(true);
		mode = MODE_IDLE;
		dataList.clear();
		if (data != null) {
			dataList.addAll(data);
		}
		offset = 0;
		// Starting lastSelecting at row 0 means the first drag reports selecting only once the
		// centre row changes away from 0.
		lastSelecting = dataList.isEmpty() ? -1 : 0;
		// Layout is requested because the measured width depends on the longest text.
		requestLayout();
		invalidate();
	}

	/** 直接选中某一项（不回调监听）；位置超出范围时忽略 */
	public void setDefault(int index) {
		// An empty list makes every index out of range, so nothing moves.
		if (index < 0 || index >= dataList.size()) {
			return;
		}
		scroller.forceFinished(true);
		mode = MODE_IDLE;
		// E.g. index 3 with unitHeight 80 gives offset 240, which centres row 3.
		offset = index * unitHeight;
		lastSelecting = index;
		invalidate();
	}

	/** 数据条数 */
	public int getListSize() {
		return dataList.size();
	}

	/** 选中的位置，没有数据时为-1 */
	public int getSelected() {
		if (dataList.isEmpty()) {
			return -1;
		}
		// Rounds to the nearest row and clamps for the half-row overscroll a drag allows: offset
		// 130 at 80px is 1.625, so row 2; offset -40 is -0.5, which rounds to 0; with five rows,
		// 360 is 4.5, which rounds to 5 and is clamped to 4.
		int index = Math.round(offset / (float) unitHeight);
		return Math.max(0, Math.min(dataList.size() - 1, index));
	}

	/** 选中的文字，没有数据时为"" */
	public String getSelectedText() {
		int index = getSelected();
		if (index < 0) {
			return "";
		}
		String text = dataList.get(index);
		return text == null ? "" : text;
	}

	/** 某一项的文字，超出范围为"" */
	public String getItemText(int index) {
		if (index < 0 || index >= dataList.size() || dataList.get(index) == null) {
			return "";
		}
		return dataList.get(index);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/**
	 * The largest resting offset: five rows at 80px give 320; an empty list gives 0.
	 */
	private int maxOffset() {
		return Math.max(0, dataList.size() - 1) * unitHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content时宽度取最长文字
		textPaint.setTextSize(selectedTextSize);
		// Texts are measured at the selected size, the largest size onDraw uses; the width adds
		// half a row of margin plus padding, and the height asks for five rows, with resolveSize
		// letting an exact or capped spec win.
		float textWidth = 0;
		for (String text : dataList) {
			if (text != null) {
				textWidth = Math.max(textWidth, textPaint.measureText(text));
			}
		}
		int wanted = Math.max(getSuggestedMinimumWidth(),
				(int) textWidth + unitHeight / 2 + getPaddingLeft() + getPaddingRight());
		int width = resolveSize(wanted, widthMeasureSpec);
		int height = resolveSize(unitHeight * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float centerY = height / 2f;
		float centerX = width / 2f;
		float half = unitHeight / 2f;

		// 中心选中区的上下两条线
		canvas.drawLine(0, centerY - half, width, centerY - half, linePaint);
		// Both lines sit half a row above and below the centre and are drawn even when the list is
		// empty.
		canvas.drawLine(0, centerY + half, width, centerY + half, linePaint);

		if (dataList.isEmpty()) {
			return;
		}
		int available = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		// The loop covers only rows that can reach the view: at height 400 (centre 200),
		// unitHeight 80 and offset 240, first is floor(-0.5) = -1, clamped to 0, and last is
		// ceil(6.5) = 7, clamped to the last index.
		int first = Math.max(0, (int) Math.floor((offset - centerY - unitHeight) / unitHeight));
		int last = Math.min(dataList.size() - 1, (int) Math.ceil((offset + centerY + unitHeight) / unitHeight));
		for (int i = first; i <= last; i++) {
			// The row's centre on screen; row i lands exactly on centerY when offset equals i *
			// unitHeight.
			float y = centerY + i * unitHeight - offset;
			float distance = Math.abs(y - centerY);
			if (distance > centerY + unitHeight) {
				continue;
			}
			// 越靠近中心字越大、越不透明
			float ratio = Math.min(1f, distance / unitHeight);
			// Size shrinks linearly with distance: 19sp at the centre, 15sp at one row or more
			// away, and 17sp half a row away.
			textPaint.setTextSize(selectedTextSize - (selectedTextSize - normalTextSize) * ratio);
			// The selected colour is used only while the row's centre is between the two lines.
			textPaint.setColor(distance < half ? selectedColor : normalColor);
			float fade = 1f - Math.min(1f, distance / (centerY + half));
			// Alpha is set after the colour because setColor also replaces the alpha; fade falls
			// from 1 at the centre to 0 at the view's edge, and the 0.25 floor keeps edge rows at
			// alpha 63.
			textPaint.setAlpha((int) (255 * Math.max(0.25f, fade)));
			// Each row is cut with an ellipsis to the padded width at its own size.
			CharSequence text = TextUtils.ellipsize(getItemText(i), textPaint, available, TextUtils.TruncateAt.END);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			// Ascent is negative and descent positive, so subtracting their average puts the
			// middle of the glyphs on y.
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, 0, text.length(), centerX, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here means the rest of that gesture is never delivered to this view.
		if (!isEnabled() || dataList.isEmpty()) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over vertical drags on the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops a fling or snap where it is, and MODE_DRAG makes computeScroll ignore
			// the scroller from now on.
			scroller.forceFinished(true);
			mode = MODE_DRAG;
			downY = event.getY();
			lastY = downY;
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Once a move passes the slop, moved stays true for the rest of the gesture; movement
			// within the slop does not scroll, and release then counts as a tap.
			if (!moved && Math.abs(y - downY) > touchSlop) {
				moved = true;
			}
			if (moved) {
				// 拖动时两端允许超出半行，松手后弹回
				int next = offset - (int) (y - lastY);
				offset = Math.max(-unitHeight / 2, Math.min(maxOffset() + unitHeight / 2, next));
				notifySelecting();
				invalidate();
			}
			// lastY also follows moves within the slop, so the first scrolling move applies only
			// the delta since the previous event, not since the down event.
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (moved) {
				// Velocity is in pixels per second, capped at the platform maximum; it is negated
				// for fling because offset grows opposite to the finger.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					mode = MODE_FLING;
					scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
					invalidate();
				} else {
					// A slow release settles on the nearest row.
					snapTo(getSelected());
				}
			} else {
				// 点击中心线上下的行即滚到该行
				int steps = Math.round((event.getY() - getHeight() / 2f) / unitHeight);
				snapTo(Math.max(0, Math.min(dataList.size() - 1, getSelected() + steps)));
			}
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapTo(getSelected());
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming.
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** 滚动到第index行，停稳后回调endSelect */
	private void snapTo(int index) {
		// When the row is already centred there is no animation, and endSelect fires before snapTo
		// returns; otherwise the 200ms scroll ends in computeScroll, which fires it.
		int target = index * unitHeight;
		if (target == offset) {
			mode = MODE_IDLE;
			invalidate();
			notifyEndSelect();
			return;
		}
		mode = MODE_SNAP;
		scroller.startScroll(0, offset, 0, target - offset, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Drag and idle states return at once, so a finished or stopped scroller cannot change a
		// dragged offset.
		if (mode != MODE_FLING && mode != MODE_SNAP) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			// Each animation frame moves offset and may report a new centre row through
			// notifySelecting.
			offset = scroller.getCurrY();
			notifySelecting();
			if (!scroller.isFinished()) {
				invalidate();
				return;
			}
		}
		// A finished fling snaps to its nearest row, which may fire endSelect at once if it
		// stopped exactly on a row; a finished snap goes idle and fires endSelect.
		if (scroller.isFinished()) {
			if (mode == MODE_FLING) {
				// 惯性停下后对齐到最近的一行
				snapTo(getSelected());
			} else {
				mode = MODE_IDLE;
				invalidate();
				notifyEndSelect();
			}
		}
	}

	private void notifySelecting() {
		int index = getSelected();
		// Duplicates are dropped: selecting fires only when the rounded centre row differs from
		// the last one reported or set.
		if (index != lastSelecting) {
			lastSelecting = index;
			if (onSelectListener != null && index >= 0) {
				onSelectListener.selecting(index, getSelectedText());
			}
		}
	}

	private void notifyEndSelect() {
		if (onSelectListener != null) {
			// endSelect fires after each settled touch, even when the row is the same as before
			// the gesture.
			onSelectListener.endSelect(getSelected(), getSelectedText());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops any running animation and releases the tracker when the view leaves the window.
		scroller.forceFinished(true);
		recycleVelocityTracker();
		super.onDetachedFromWindow();
	}

	/**
	 * 选择监听
	 */
	public interface OnSelectListener {
		/** 滚动停稳后选中的位置与文字 */
		void endSelect(int id, String text);

		/** 滚动中经过的位置与文字 */
		void selecting(int id, String text);
	}
}
