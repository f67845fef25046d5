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
 * Fragment with three states: loading (a progress indicator), content, and empty (a text in
 * place of the content). Subclasses return super.onCreateView() as their view, hand their own
 * content to setContentView() once the view exists, and switch states with setContentShown()
 * and setContentEmpty(); showProgress()/hideProgress() switch to the loading state with a message
 * and back.
 */
public class ProgressFragment extends Fragment {

	private View mProgressContainer;
	private ViewGroup mContentContainer;
	private View mContentView;
	private TextView mEmptyView;
	private TextView mProgressText;
	private boolean mContentShown;
	private boolean mIsContentEmpty;

	public ProgressFragment() {
	}

	/** 返回进度/内容/空三种状态的外框 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.progress_fragment_frame, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ensureContent();
	}

	@Override
	public void onDestroyView() {
		mContentShown = false;
		mIsContentEmpty = false;
		mProgressContainer = null;
		mContentContainer = null;
		mContentView = null;
		mEmptyView = null;
		mProgressText = null;
		super.onDestroyView();
	}

	/** 当前的内容View，未设置时为null */
	public View getContentView() {
		return mContentView;
	}

	public void setContentView(int layoutResId) {
		ensureContent();
		View contentView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
		setContentView(contentView);
	}

	/** 设置内容View，替换之前的内容 */
	public void setContentView(View view) {
		ensureContent();
		if (view == null) {
			throw new IllegalArgumentException("Content view can't be null");
		}
		if (mContentView != null) {
			mContentContainer.removeView(mContentView);
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mContentContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mContentView = view;
		// 空状态时新内容保持隐藏
		mContentView.setVisibility(mIsContentEmpty ? View.GONE : View.VISIBLE);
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

	public void setContentShownNoAnimation(boolean shown) {
		setContentShown(shown, false);
	}

	public boolean isContentShown() {
		return mContentShown;
	}

	public boolean isContentEmpty() {
		return mIsContentEmpty;
	}

	/** true时用空文字代替内容 */
	public void setContentEmpty(boolean isEmpty) {
		ensureContent();
		if (mContentView == null) {
			throw new IllegalStateException("Content view must be initialized before");
		}
		if (isEmpty) {
			mEmptyView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mContentView.setVisibility(View.VISIBLE);
		}
		mIsContentEmpty = isEmpty;
	}

	/** 显示加载状态，带一条提示文字 */
	public void showProgress(int resID) {
		showProgress(getString(resID));
	}

	/** 显示加载状态，带一条提示文字；视图尚未创建时不做任何事 */
	public void showProgress(String strMessage) {
		if (getView() == null) {
			return;
		}
		ensureContent();
		mProgressText.setText(strMessage);
		mProgressText.setVisibility(strMessage == null || strMessage.length() == 0 ? View.GONE : View.VISIBLE);
		setContentShown(false);
	}

	/** 结束加载状态，显示内容 */
	public void hideProgress() {
		if (getView() == null) {
			return;
		}
		setContentShown(true);
	}

	/**
	 * 列表的总条数（例如用在tab标题上），子类按自己的数据返回
	 */
	public int getTotalSize() {
		return 0;
	}

	private void setContentShown(boolean shown, boolean animate) {
		ensureContent();
		if (mContentShown == shown) {
			return;
		}
		mContentShown = shown;
		if (shown) {
			if (animate) {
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
		mProgressText = (TextView) root.findViewById(R.id.pf_progress_text);
		if (mProgressContainer == null || mContentContainer == null || mEmptyView == null
				|| mProgressText == null) {
			throw new RuntimeException("ProgressFragment needs the views of R.layout.progress_fragment_frame");
		}
		mEmptyView.setVisibility(View.GONE);
		mContentShown = true;
		if (mContentView == null) {
			setContentShown(false, false);
		}
	}
}
