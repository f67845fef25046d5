/*
 * Rotates a TextView through topic titles every 3000 ms, showing each with a "#" prefix. A Handler
 * keeps posting message 0 to itself. A chain starts from setTopics with a non-empty list or from
 * setSwtichTopic when the attached, window-visible and ancestor-visible state changes. hasMessages
 * checks keep a single chain running, and only detaching or an empty list removes its messages.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.models.TopicDto;

import java.util.ArrayList;
import java.util.List;

public class TopicTextView extends TextView {
	private List<TopicDto> topics = new ArrayList<TopicDto>();
	/**
	 * Position of the next topic to show; setTopics does not reset it.
	 */
	private int index = 0;

	private final int TRANS_DELAY_TIME = 3000;

	public TopicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 切换下一个文案
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// With three topics, ticks show 0, 1 and 2, the fourth tick only resets index to 0
			// without changing the text, and the fifth shows 0 again, so a round takes size + 1
			// ticks.
			if (index < topics.size()) {
				updateText(topics.get(index).title);
				index++;
			} else {
				index = 0;
			}
			// Re-posts itself unconditionally, so the cycle continues until the handler queue is
			// cleared. Detaching or setting an empty list removes the messages.
			sendEmptyMessageDelayed(0, TRANS_DELAY_TIME);
		}
	};

	/**
	 * A null or empty list stops any running cycle.
	 */
	public void setTopics(List<TopicDto> topics) {
		// The reference is stored as given; if the new list is shorter than index, the next tick
		// resets to 0 instead of showing a title.
		this.topics = topics;

		if (topics != null && topics.size() > 0) {
			// Posting only when no message is pending prevents a second chain that would double
			// the switching speed.
			if (!mHandler.hasMessages(0)) {

				mHandler.sendEmptyMessageDelayed(0, TRANS_DELAY_TIME);

			}
		} else {
			mHandler.removeMessages(0);
		}
	}

	/**
	 * 显示带#前缀的话题文字
	 */
	private void updateText(String text) {
		// A null or empty title keeps the previous text on screen.
		if (!TextUtils.isEmpty(text)) {
			setText("#" + text);
		}
	}

	private boolean mAttatchedToWindow;
	private boolean mWindowVisible;
	/**
	 * Last computed shown state; setSwtichTopic acts only when the new state differs from it.
	 */
	private boolean mSwtich;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttatchedToWindow = true;

		setSwtichTopic();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttatchedToWindow = false;

		// The state change here can post a message, so removeMessages must run after it to leave
		// the queue empty.
		setSwtichTopic();
		mHandler.removeMessages(0);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		setSwtichTopic();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Any window visibility other than VISIBLE counts as hidden.
		mWindowVisible = visibility == View.VISIBLE;
		setSwtichTopic();
	}

	private boolean isVisible() {
		View v = this;
		// Walks up the parents and returns false at the first view that is not VISIBLE; reaching a
		// parent that is not a View, or none, means every ancestor was visible.
		while (v.getVisibility() == View.VISIBLE) {
			ViewParent parent = v.getParent();
			if (parent instanceof View) {
				v = (View) parent;
			} else {
				return true;
			}
		}
		return false;
	}

	private void setSwtichTopic() {
		boolean visible = mAttatchedToWindow && mWindowVisible && isVisible();
		// A change in either direction starts a chain when topics exist and no message is pending.
		if (visible != mSwtich) {
			mSwtich = visible;

			if (topics != null && topics.size() > 0) {
				if (!mHandler.hasMessages(0)) {
					mHandler.sendEmptyMessageDelayed(0, TRANS_DELAY_TIME);
				}
			}
		}
	}

	public List<TopicDto> getTopics() {
		return topics;
	}
}
