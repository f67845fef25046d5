/*
 * Inflates a menu item layout and exposes its add and delete rows as public fields, so outside
 * code can reach them directly, for example to attach click handlers. The ImageLoader is stored
 * only by the constructor that takes one.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ModifyVoucherMenuItem extends LinearLayout {
	public RelativeLayout rl_delete_card;
	public RelativeLayout rl_add_card;
	private ImageLoader imageLoader;

	public ModifyVoucherMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ModifyVoucherMenuItem(Context context, AttributeSet attrs,
                                 int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public ModifyVoucherMenuItem(Context context, ImageLoader imageLoader) {
		super(context);
		this.imageLoader = imageLoader;
		initViews(context);
	}

	private void initViews(Context context) {
		// getContext() returns the same context that was passed to super.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_modify_voucher_menu, this);
		rl_add_card = (RelativeLayout) view.findViewById(R.id.rl_add_card);
		rl_delete_card = (RelativeLayout) view.findViewById(R.id.rl_delete_card);
	}

}
