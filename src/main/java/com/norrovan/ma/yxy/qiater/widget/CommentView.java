/*
 * An input bar with a comment field, a send button, a face button and an emoji panel.
 * onFinishInflate looks up children the layout XML already placed inside this view, so those ids
 * must exist there. The face button switches between the emoji panel and the soft keyboard,
 * tracked by isShowFace. Touching the field hides the panel, and a picked emoji goes in at the
 * cursor.
 */
package com.norrovan.ma.yxy.qiater.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norrovan.android.lib.face.EmotionView;
import com.norrovan.ma.yxy.qiater.R;

public class CommentView extends LinearLayout {
	private EmotionView emotion;
	private ImageButton sendButton;
	private ImageButton addFace;
	private EditText comment;
	private boolean isShowFace = false;

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attribute constructor, used when inflating from XML, is where imm is obtained.
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE); // 用于显示/隐藏软键盘
	}

	InputMethodManager imm;

	public CommentView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {

		comment = (EditText) findViewById(R.id.comment);
		comment.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emotion.setVisibility(View.GONE);
				// Returns false so the field still takes the touch for focus and cursor placement.
				return false;
			}
		});
		sendButton = (ImageButton) findViewById(R.id.send_button);
		emotion = (EmotionView) findViewById(R.id.evEmotion);
		emotion.setEmotionAdapter(new EmotionView.EmotionAdapter() {

			@Override
			public void doAction(SpannableString spannableString) {
				Editable eb = comment.getEditableText();
				int start = comment.getSelectionStart();
				int end = comment.getSelectionEnd();

				// Inserts at the selection start unless the cursor is at the end; e.g. "abc" with
				// cursor 1 inserts at 1, cursor 3 fails end < 3 and appends. A range selection
				// gets the emoji at its start, not replaced.
				if (start >= 0 && end < comment.length()) {
					eb.insert(start, spannableString);
				} else {
					eb.append(spannableString);
				}

			}
		});
		addFace = (ImageButton) findViewById(R.id.add_face);
		addFace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShowFace true means the panel is open: close it, swap the icon and toggle the
				// soft keyboard.
				if (isShowFace) {
					emotion.setVisibility(View.GONE);
					addFace.setBackgroundResource(R.drawable.ic_keyboard_alt_grey600_24dp);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					emotion.setVisibility(View.VISIBLE);
					addFace.setBackgroundResource(R.drawable.ic_keyboard_grey600_24dp);
					// Opening the panel hides the keyboard so the two don't stack.
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
				}
				isShowFace = !isShowFace;
			}
		});

	}

	public ImageButton getSendButton() {
		return sendButton;
	}

	public EditText getEditText() {
		return comment;
	}

	public void setFaceButtonVisiable(int visiable) {
		addFace.setVisibility(visiable);
	}

	public void closeEmotionView() {
		if (emotion.getVisibility() == View.VISIBLE) {
			emotion.setVisibility(View.GONE);
			addFace.setBackgroundResource(R.drawable.ic_keyboard_alt_grey600_24dp);
		}
	}

	public void sendComment() {
		String content = comment.getText().toString();
		if (!TextUtils.isEmpty(content))

		return;

	}
}
