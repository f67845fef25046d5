/*
 * A text view whose updateView call sets, in one step, a left-side compound drawable, a text
 * colour parsed from a string, and the text.
 */
package com.norrovan.ma.yxy.qiater.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 有上下左右四个部位的组件
 * 
 */
public class ComponentButton extends TextView {

	public ComponentButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ComponentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComponentButton(Context context) {
		super(context);
	}

	/**
	 * 更新
	 * 
	 * @param bg_resource
	 *            左侧要绘制的icon 的ID
	 * @param color
	 *            文字颜色
	 * @param content
	 *            要绘制的文字
	 */
	public void updateView(int bg_resource, String color, String content) {
		// Passing 0 for top, right and bottom clears those sides, so at most the left drawable
		// stays.
		this.setCompoundDrawablesWithIntrinsicBounds(
				bg_resource,
				0,
				0,
				0);
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, and then
		// the text is left unchanged.
		this.setTextColor(Color.parseColor(color));
		this.setText(content);
	}

}
