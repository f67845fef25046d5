/*
 * Base for screens closed by swiping from the left edge. The swipe layout is built in onCreate so
 * subclasses can use it early, and it is attached in onPostCreate after the subclass has set its
 * content.
 */
package com.norrovan.ma.yxy.qiater;

import android.os.Bundle;

import com.norrovan.ma.yxy.qiater.net.Response;
import com.norrovan.ma.yxy.qiater.widget.TitleBar;
import com.norrovan.ma.yxy.qiater.widget.custom.SwipeBackLayout;

/**
 * 可从左边缘右滑关闭的界面基类。
 * <p>
 * onCreate里建好 {@link #layout}(子类可传给Fragment)，onPostCreate时(子类已setContentView)
 * 把窗口内容搬进它。refresh和标题栏事件给出默认实现，子类按需重写。
 */
public abstract class SwipeBackActivity extends BaseActivity {

	private static final long serialVersionUID = 1L;

	/** 滑动返回的布局，包着整个窗口内容 */
	protected transient SwipeBackLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built after super.onCreate but before any subclass content view exists; it is not
		// attached until onPostCreate.
		layout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass onCreate, so setContentView has already filled the window that
		// is moved into the layout.
		layout.attachToActivity(this);
	}

	/** 默认不处理后台任务结果 */
	@Override
	public void refresh(Response<?> response) {
	}

	/** 默认：标题栏左边按钮等同返回键 */
	@Override
	protected void handleTitleBarEvent(TitleBar bar) {
		if (bar == TitleBar.LEFT) {
			onBackPressed();
		}
	}
}
