/*
 * Two-button confirmation panel. initViews inflates a layout holding a title, a message and left
 * and right buttons into this RelativeLayout, and the setters fill them with text or string
 * resources. Taps are reported through the shared LoginOrRegisterView.OnItemSelectListener as
 * index 0 for the left button and 1 for the right; with no listener set, taps do nothing.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

public class OkOrCancelDialogView extends RelativeLayout {

	private Context context;

	public OkOrCancelDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public OkOrCancelDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public OkOrCancelDialogView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	private LoginOrRegisterView.OnItemSelectListener listener;

	public void setOnItemSelectListener(LoginOrRegisterView.OnItemSelectListener listener) {
		this.listener = listener;
	}

	private TextView title;
	private TextView message;
	private TextView left;
	private TextView right;

	public void setTitle(int res) {
		title.setText(res);
	}

	public void setTitle(String titleRes) {
		// An empty or null title hides the view. A later non-empty call only sets the text and
		// does not make it visible again, and the resource overload never changes visibility.
		if (TextUtils.isEmpty(titleRes)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(titleRes);
		}
	}

	public void setMessage(int res) {
		message.setText(res);
	}

	public void setMessage(String messageRes) {
		if (TextUtils.isEmpty(messageRes)) {
			message.setVisibility(View.GONE);
		} else {
			message.setText(messageRes);
		}
	}

	public void setLeftText(String text) {
		left.setText(text);
	}

	public void setLeftText(int textRes) {
		left.setText(textRes);
	}

	public void setRightText(String text) {
		right.setText(text);
	}

	public void setRightText(int textRes) {
		right.setText(textRes);
	}

	private void initViews(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.ok_or_cancel_dialog, this);
		title = (TextView) v.findViewById(R.id.title);
		message = (TextView) v.findViewById(R.id.message);
		left = (TextView) v.findViewById(R.id.left);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception thrown by the listener is caught and printed here, so a failing
				// handler does not propagate out of the click dispatch.
				try {
					if (listener != null) {
						listener.onItemSelect(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		right = (TextView) v.findViewById(R.id.right);
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (listener != null) {
						listener.onItemSelect(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
