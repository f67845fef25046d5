/*
 * Applies bold and italic to highlighted text by changing only the paint's fake-bold flag and
 * skew, for both drawing and measuring, so the widget's own typeface stays in place and NORMAL
 * clears both styles.
 */
package com.norrovan.android.lib.face;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * 关键字高亮用的字体样式：只改画笔的粗体与斜体标志，不替换字体，
 * 所以高亮部分保留控件原有的字体（表情图片所在的文本也不受影响）。
 * NORMAL 会把外层的粗体、斜体去掉。
 */
public class MyStyleSpan extends StyleSpan {

	public MyStyleSpan(int style) {
		super(style);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		apply(ds, getStyle());
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint, getStyle());
	}

	private static void apply(Paint paint, int style) {
		// Each flag is written outright rather than OR-ed in, so a NORMAL span also turns off bold
		// or skew set by an outer span.
		paint.setFakeBoldText((style & Typeface.BOLD) != 0);
		// 斜体用倾斜模拟，与系统StyleSpan对无斜体字体的处理相同
		paint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0f);
	}
}
