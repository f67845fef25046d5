/*
 * Inflates a search bar into this horizontal LinearLayout and turns its input field, clear button
 * and cancel text into calls on a single SearchView. A text change calls doSearch or clearSearch,
 * depending on whether the trimmed text is empty. The keyboard's search action or an Enter press
 * calls enterSearch. The clear button only empties the field, and the text watcher then reacts to
 * that change. Before setSearchView is called, the clear button still shows and hides, but no
 * callbacks happen.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovan.ma.yxy.qiater.R;

/**
 * 搜索框：输入框(R.id.etSearch)、清除按钮、"取消"(R.id.tv_cancle)。
 * <ul>
 * <li>输入内容变化：有字时 {@link SearchView#doSearch(String)}，清空时 {@link SearchView#clearSearch()}；</li>
 * <li>键盘上的搜索/回车：{@link SearchView#enterSearch(String)}；</li>
 * <li>点"取消"：{@link SearchView#cancleSearch()}；点清除按钮清空输入框。</li>
 * </ul>
 */
public class SearchLayout extends LinearLayout {

	/** 使用搜索框的界面 */
	public interface SearchView {
		/** 输入内容变化，keyword非空 */
		public void doSearch(String keyword);

		/** 点了取消 */
		public void cancleSearch();

		/** 按了键盘上的搜索 */
		public void enterSearch(String keyword);

		/** 输入框被清空 */
		public void clearSearch();
	}

	private EditText etSearch;
	private View ivClear;
	private TextView tvCancle;
	private SearchView searchView;

	public SearchLayout(Context context) {
		super(context);
		init(context);
	}

	public SearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_search_layout, this, true);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivClear = findViewById(R.id.iv_search_clear);
		tvCancle = (TextView) findViewById(R.id.tv_cancle);

		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button follows the raw length, while the callbacks use the trimmed
				// text. So input of only spaces shows the clear button yet reports clearSearch.
				String keyword = s.toString().trim();
				ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				if (searchView == null) {
					return;
				}
				if (keyword.length() > 0) {
					searchView.doSearch(keyword);
				} else {
					searchView.clearSearch();
				}
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter counts only on ACTION_DOWN, so one press gives one search
				// rather than two. The event can be null for editor actions, so it is checked
				// before use.
				boolean search = actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN);
				if (search && searchView != null) {
					searchView.enterSearch(etSearch.getText().toString().trim());
					return true;
				}
				// Returning false when nothing was handled leaves the action to the default editor
				// behaviour.
				return false;
			}
		});

		ivClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty text goes through afterTextChanged, which hides this button and calls
				// clearSearch.
				etSearch.setText("");
			}
		});

		tvCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no SearchView set, tapping cancel does nothing.
				if (searchView != null) {
					searchView.cancleSearch();
				}
			}
		});
	}

	public void setSearchView(SearchView searchView) {
		this.searchView = searchView;
	}
}
