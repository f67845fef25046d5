/*
 * Builds its content in code: a centered row with a spinner followed by the message label.
 * Touching outside does not close it, and setMsg changes the label while it shows.
 */
package com.norrovan.ma.yxy.qiater.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的等待框
 */
public class MyProgressDialog extends Dialog {

	private TextView text;

	public MyProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		// The padding values are raw pixels, not dp.
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		text = new TextView(context);
		text.setText(message);
		text.setPadding(20, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public void setMsg(String message) {
		text.setText(message);
	}
}
