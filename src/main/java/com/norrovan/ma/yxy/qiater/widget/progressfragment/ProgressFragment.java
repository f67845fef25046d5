/*
 * Fragment base whose frame holds a progress container, a content container and an empty-text
 * view, and which switches between showing progress and showing content. Subclasses keep the frame
 * returned by onCreateView, place their own view with setContentView and switch with
 * setContentShown. Each of these first runs ensureContent, which looks the parts up in getView()
 * and throws if there is no view yet. The first lookup hides the content without animation, so a
 * new view starts out loading. onDestroyView drops every reference, so the next view is looked up
 * afresh.
 */
package com.norrovan.ma.yxy.qiater.widget.progressfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

/**
 * Fragment with two states: loading (a progress indicator) and content. Subclasses return
 * super.onCreateView() as their view, hand their own content to setContentView() once the view
 * exists, and switch states with setContentShown(); they show their own progress dialogs through
 * showProgress()/hideProgress().
 */
public class ProgressFragment extends Fragment {

	private View mProgressContainer;
	private ViewGroup mContentContainer;
	private View mContentView;
	private TextView mEmptyView;
	private boolean mContentShown;

	public ProgressFragment() {
	}

	/** 返回加载中/内容两种状态的外框 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.progress_fragment_frame, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Looking the parts up as soon as the view exists shows the loading state before the
		// subclass adds its content.
		ensureContent();
	}

	@Override
	public void onDestroyView() {
		// Clearing these makes ensureContent look the parts up in the next view instead of using
		// views of the destroyed one.
		mContentShown = false;
		mProgressContainer = null;
		mContentContainer = null;
		mContentView = null;
		mEmptyView = null;
		super.onDestroyView();
	}

	/** 设置内容View，替换之前的内容 */
	public void setContentView(View view) {
		ensureContent();
		if (view == null) {
			throw new IllegalArgumentException("Content view can't be null");
		}
		// Only one content view is kept, so the previous one is removed first.
		if (mContentView != null) {
			mContentContainer.removeView(mContentView);
		}
		// A view that still has a parent cannot be added, so it is detached first.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mContentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mContentView = view;
	}

	/** 内容为空时显示的文字 */
	public void setEmptyText(int resId) {
		setEmptyText(getString(resId));
	}

	public void setEmptyText(CharSequence text) {
		ensureContent();
		mEmptyView.setText(text);
	}

	/** true显示内容，false显示加载中（带淡入淡出） */
	public void setContentShown(boolean shown) {
		setContentShown(shown, true);
	}

	/** 显示加载提示，由子类实现 */
	public void showProgress(int resID) {
	}

	public void showProgress(String strMessage) {
	}

	/** 关闭加载提示，由子类实现 */
	public void hideProgress() {
	}

	/**
	 * 列表的总条数（例如用在tab标题上），子类按自己的数据返回
	 */
	public int getTotalSize() {
		// The base returns 0 when a subclass does not override it.
		return 0;
	}

	private void setContentShown(boolean shown, boolean animate) {
		ensureContent();
		// Asking for the state already shown does nothing, so fades do not restart.
		if (mContentShown == shown) {
			return;
		}
		mContentShown = shown;
		if (shown) {
			if (animate) {
				// Progress fades out while content fades in. The visibility changes that follow
				// take effect at once, and the animations only play on top of them.
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				mContentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
			} else {
				mProgressContainer.clearAnimation();
				mContentContainer.clearAnimation();
			}
			mProgressContainer.setVisibility(View.GONE);
			mContentContainer.setVisibility(View.VISIBLE);
		} else {
			if (animate) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				mContentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			} else {
				mProgressContainer.clearAnimation();
				mContentContainer.clearAnimation();
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			mContentContainer.setVisibility(View.GONE);
		}
	}

	/** 找到外框里的三个部分；还没有内容时先显示加载中 */
	private void ensureContent() {
		if (mContentContainer != null && mProgressContainer != null) {
			return;
		}
		View root = getView();
		if (root == null) {
			throw new IllegalStateException("Content view not yet created");
		}
		mProgressContainer = root.findViewById(R.id.pf_progress_container);
		mContentContainer = (ViewGroup) root.findViewById(R.id.pf_content_container);
		mEmptyView = (TextView) root.findViewById(R.id.pf_empty);
		if (mProgressContainer == null || mContentContainer == null || mEmptyView == null) {
			throw new RuntimeException("ProgressFragment needs the views of R.layout.progress_fragment_frame");
		}
		// Starting from true makes setContentShown see a change, so the content is really hidden,
		// without animation, until the subclass shows it.
		mContentShown = true;
		if (mContentView == null) {
			setContentShown(false, false);
		}
	}
}
