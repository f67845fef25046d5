package com.norrovan.ma.yxy.qiater.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to the largest circle that fits inside its padding.
 */
public class CircularImage extends ImageView {

	/** Avatar type: the picture is center-cropped so it fills the whole circle. */
	private static final int TYPE_AVATAR = 1;

	private final Path circle = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hardware canvases before API 18 do not support clipPath.
		if (Build.VERSION.SDK_INT < 18) {
			// Software layers make clipPath work on those versions, at the cost of hardware
			// drawing for this view.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/** Any other type keeps the scale type from the layout. */
	public void setType(int type) {
		if (type == TYPE_AVATAR) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn before layout, or when padding takes all the space.
		if (w <= 0 || h <= 0) {
			return;
		}
		circle.reset();
		// For example, a 100x60 view without padding gets a circle centered at (50, 30) with
		// radius 30.
		circle.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Save and restore keep the clip from affecting anything drawn after this view.
		int save = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
