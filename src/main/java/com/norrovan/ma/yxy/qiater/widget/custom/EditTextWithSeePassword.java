/*
 * Password field with an eye icon at its right end: tapping that end flips between masked and
 * plain text and swaps the icon to match. The one flag mPasswordVisible is the only state.
 * setDrawable applies it to both the icon and the transformation method, so the two cannot drift
 * apart.
 */
package com.norrovan.ma.yxy.qiater.widget.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.norrovan.ma.yxy.qiater.R;

/**
 * 输入密码时候大眼睛按钮显示
 */
public class EditTextWithSeePassword extends EditText {

    private Drawable defaultAble;
    private Drawable seeAble;
    /**
     * Starts false, so right after construction the field is masked and shows the unsee icon.
     */
    private boolean mPasswordVisible = false;
    private Context mContext;

    public EditTextWithSeePassword(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public EditTextWithSeePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public EditTextWithSeePassword(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        defaultAble = mContext.getResources().getDrawable(
                R.drawable.unsee_icon);
        seeAble = mContext.getResources().getDrawable(
                R.drawable.see_icon);
        setDrawable();

    }

    private void setDrawable() {
        if (mPasswordVisible) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, seeAble, null);
            // A null transformation method shows the raw characters.
            setTransformationMethod(null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, defaultAble, null);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger-up ends a tap, so one tap flips the state once rather than on both down
        // and up.
        if (defaultAble != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // Raw coordinates are screen-based, matching the global visible rect. The hit box
            // keeps the field's full height but only its rightmost 58 pixels. Example: a field
            // spanning x 100 to 500 on screen accepts taps from x 442 up to, not including, 500.
            rect.left = rect.right - 58;
            if (rect.contains(eventX, eventY)) {
                mPasswordVisible = !mPasswordVisible;
                setDrawable();
                // Puts the cursor after the last character once the display switches.
                setSelection(length());
            }
        }
        // The event is still passed on, so a tap on the icon also gets normal EditText handling
        // such as focus.
        return super.onTouchEvent(event);
    }
}
