/*
 * Draws the normal image first, then a stroked rectangle over it. The stroke colour comes from a
 * resource, and its width is one dp but at least one pixel.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrovan.ma.yxy.qiater.R;

/**
 * ImageView with a thin border drawn around its edge (video covers in the lecture grids).
 */
public class BorderImageView extends ImageView {

	private final Paint borderPaint = new Paint();

	public BorderImageView(Context context) {
		super(context);
		init(context);
	}

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(context.getResources().getColor(R.color.uiparts_image_border));
		// Density 2 gives a 2 px stroke; density 0.75 is raised to 1 px so the line never
		// disappears.
		borderPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 线宽的一半落在控件内，四边完整可见
		float half = borderPaint.getStrokeWidth() / 2f;
		// A stroke is centred on its path. With a 2 px stroke on a 100×100 view, the rect is
		// 1..99, so the full width stays inside the view.
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
	}
}
