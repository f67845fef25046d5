/*
 * A two-option dialog body inflated from copy_dialog, reporting clicks to a
 * LoginOrRegisterView.OnItemSelectListener as in CommonDialogView. The copy option reports 0 and
 * the cancel option reports 1. Both labels take a string or a resource id, and listener exceptions
 * are caught and printed.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

public class CopyDialogView extends RelativeLayout {

	private TextView copy;
	private TextView cancle;
	private Context context;
	/**
	 * Optional; with none set, clicks do nothing.
	 */
	private LoginOrRegisterView.OnItemSelectListener listener;

	public void setOnItemSelectListener(LoginOrRegisterView.OnItemSelectListener listener) {
		this.listener = listener;
	}

	public CopyDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public CopyDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CopyDialogView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	public void setCopyText(String text) {
		copy.setText(text);
	}

	public void setCopyText(int textRes) {
		copy.setText(textRes);
	}

	public void setCancleText(String text) {
		cancle.setText(text);
	}

	public void setCancleText(int textRes) {
		cancle.setText(textRes);
	}

	private void initViews(Context context) {
		// Inflating into this makes the lookups below find copy and cancle.
		View v = LayoutInflater.from(context).inflate(R.layout.copy_dialog,
				this);
		copy = (TextView) v.findViewById(R.id.copy);
		copy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 0 identifies the copy option.
					if (listener != null) {
						listener.onItemSelect(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// 1 identifies the cancel option.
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
