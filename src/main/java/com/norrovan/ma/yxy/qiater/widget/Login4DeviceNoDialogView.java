/*
 * A dialog body with a title, a message and two buttons. Tapping the left button reports 0 and the
 * right button reports 1 to a LoginOrRegisterView.OnItemSelectListener. Any exception the listener
 * throws is caught and printed. The string setters hide the title or message when given null or
 * empty text.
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

public class Login4DeviceNoDialogView extends RelativeLayout {
	private TextView title;
	private TextView message;
	private TextView left;
	private TextView right;
	private LoginOrRegisterView.OnItemSelectListener listener;
	/**
	 * Set only by the single-argument constructor.
	 */
	private Context context;

	public Login4DeviceNoDialogView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public Login4DeviceNoDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public Login4DeviceNoDialogView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public void setOnItemSelectListener(LoginOrRegisterView.OnItemSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * res is a string resource id.
	 */
	public void setTitle(int res) {
		title.setText(res);
	}

	public void setTitle(String titleRes) {
		// A later non-empty call sets the text but does not make a hidden title visible again.
		if (TextUtils.isEmpty(titleRes))
			title.setVisibility(GONE);
		else
			title.setText(titleRes);
	}

	public void setMessage(int res) {
		message.setText(res);
	}

	public void setMessage(String message1) {
		// As with the title, a hidden message stays hidden after later text is set.
		if (TextUtils.isEmpty(message1))
			message.setVisibility(GONE);
		else
			message.setText(message1);
	}

	public void setLeftText(String text) {
		left.setText(text);
	}

	public void setLeftText(int res) {
		left.setText(res);
	}

	public void setRightText(String text) {
		right.setText(text);
	}

	public void setRightText(int res) {
		right.setText(res);
	}

	private void initViews(Context context) {
		// All setters rely on the fields found here, so the layout must contain the title,
		// message, left and right ids.
		View v = LayoutInflater.from(context).inflate(
				R.layout.login4deviceno_dialog, this);

		title = (TextView) v.findViewById(R.id.title);
		message = (TextView) v.findViewById(R.id.message);

		left = (TextView) v.findViewById(R.id.left);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
