/*
 * Stand-in for rockerhieu's EmojiconEditText: an EditText whose emoji can be given their own size
 * with setEmojiconSize (by default they are drawn at the text size); emoji typed or pasted later
 * get that size too.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    /** Emoji size in pixels; 0 (the default) draws them at the text size. */
    private int emojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called by TextView's constructor, before emojiconSize is set: nothing to size.
        if (emojiconSize > 0) {
            Editable editable = getText();
            if (editable != null) {
                // The whole text is sized again, so emoji runs joined by the edit stay whole.
                EmojiconSizer.applySize(editable, emojiconSize, 0, editable.length());
            }
        }
    }

    /** Draws the emoji of this field at pixels (0 or less: at the text size). */
    public void setEmojiconSize(int pixels) {
        emojiconSize = Math.max(0, pixels);
        Editable editable = getText();
        if (editable != null) {
            EmojiconSizer.applySize(editable, emojiconSize, 0, editable.length());
        }
    }

    public int getEmojiconSize() {
        return emojiconSize;
    }
}
