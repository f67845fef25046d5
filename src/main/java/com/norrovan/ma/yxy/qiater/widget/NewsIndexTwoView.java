/*
 * Shows two news entries side by side. Construction inflates a left/right layout into this
 * LinearLayout and keeps the two NewsIndexView children found by the ids left and right. Callers
 * pass entries through setNews or the one-sided setters, which forward them to those children.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovan.ma.yxy.qiater.R;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;

public class NewsIndexTwoView extends LinearLayout {

	private NewsIndexView leftView;
	private NewsIndexView rightView;

	public NewsIndexTwoView(Context context) {
		super(context);
		init();
	}

	public NewsIndexTwoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setNews(DynamicDto left, DynamicDto right) {
		if (leftView != null) {
			leftView.setNews(left);
			// The divider with id line is shown whenever the left slot is set, even when the entry
			// passed is null.
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		}
		if (rightView != null) {
			rightView.setNews(right);
		}
	}
	
	public void setLeftNews(DynamicDto left){
		if (leftView != null) {
			leftView.setNews(left);
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		}
	}
	
	public void setRightNews(DynamicDto right){
		if (rightView != null) {
			rightView.setNews(right);
		}
	}

	void init() {
		// A ViewGroup skips its own onDraw by default; this turns drawing back on.
		setWillNotDraw(false);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(getLayoutView(), this);
		leftView = (NewsIndexView) findViewById(R.id.left);
		rightView = (NewsIndexView) findViewById(R.id.right);
	}

	public int getLayoutView() {
		return R.layout.news_item_left_right;
	}

	public void setListener(NewsIndexClickListener listener) {
		// Unlike the setters, this does not check the children, so the layout must contain both
		// left and right.
		leftView.setListener(listener);
		rightView.setListener(listener);
	}

	public NewsIndexView getLeftView() {
		return leftView;
	}

	public NewsIndexView getRightView() {
		return rightView;
	}
}
