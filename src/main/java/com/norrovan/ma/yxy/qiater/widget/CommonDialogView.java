/*
 * A dialog body with a title, a message and two text buttons, inflated from common_dialog. Setters
 * fill the texts from strings or resource ids. A left click reports 0 and a right click reports 1
 * to an optional listener. Exceptions thrown by the listener are caught and printed, so they don't
 * leave the click handler.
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

public class CommonDialogView extends RelativeLayout {
	private TextView title;
	private TextView message;
	private TextView left;
	private TextView right;
	private Context context;
	/**
	 * Optional; clicks with no listener do nothing.
	 */
	private LoginOrRegisterView.OnItemSelectListener listener;

	public void setOnItemSelectListener(LoginOrRegisterView.OnItemSelectListener listener) {
		this.listener = listener;
	}

	public CommonDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public CommonDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CommonDialogView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	/**
	 * The resource-id form sets text without any hiding.
	 */
	public void setTitle(int res) {
		title.setText(res);
	}

	public void setTitle(String titleRes) {
		// A null or empty title hides the view; a later non-empty call sets text but doesn't
		// change visibility.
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
		// A null or empty message hides the view, the same as setTitle(String).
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
		// Inflating into this returns this layout, so the lookups search the inflated children.
		View v = LayoutInflater.from(context).inflate(R.layout.common_dialog,
				this);
		title = (TextView) v.findViewById(R.id.title);
		message = (TextView) v.findViewById(R.id.message);
		left = (TextView) v.findViewById(R.id.left);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (listener != null) {
						// 0 identifies the left button.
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
						// 1 identifies the right button.
						listener.onItemSelect(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	public void setMessgeGravity(int gravity) {
		message.setGravity(gravity);

	}

}
