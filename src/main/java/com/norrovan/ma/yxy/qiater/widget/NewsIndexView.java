/*
 * Abstract base for one clickable news cell. Subclasses build their views in init and fill them in
 * setContext. setNews stores the DynamicDto. When an entry is set, onClick either opens
 * DetailActivity with it or hands it to the listener from setListener.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norrovan.ma.yxy.qiater.DetailActivity;
import com.norrovan.ma.yxy.qiater.models.DynamicDto;

public abstract class NewsIndexView extends LinearLayout implements
		View.OnClickListener {

	Context context;

	public NewsIndexView(Context context) {
		super(context);
		this.context = context;
		// init runs inside the superclass constructor, before a subclass's own field initializers
		// run, so it must not rely on them.
		init();
	}

	public NewsIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	abstract void init();

	abstract void setContext(DynamicDto news);

	private NewsIndexClickListener listener;

	@Override
	public void onClick(View arg0) {
		setTextClickColor();

		if (listener == null && items != null) {

			Intent intent = new Intent();
			intent.setClass(context, DetailActivity.class);
			intent.putExtra("appId", items.app_id);
			intent.putExtra("message", items);
			context.startActivity(intent);

		} else if (items != null && listener != null) {
			listener.onClick(arg0, items);
		}
	}

	private DynamicDto items;

	public void setNews(DynamicDto items) {
		this.items = items;
		// A null entry is still stored, so clicks then do nothing beyond the color hook, while the
		// views keep their old content.
		if (items != null) {
			setContext(items);
		}
	}

	void setTextClickColor() {

	}

	public void setListener(NewsIndexClickListener listener) {
		this.listener = listener;
	}
}
