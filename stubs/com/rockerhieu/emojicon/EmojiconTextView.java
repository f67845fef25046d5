/*
 * Stand-in for rockerhieu's EmojiconTextView: a TextView whose emoji can be given their own size
 * with setEmojiconSize (by default they are drawn at the text size).
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    /** Emoji size in pixels; 0 (the default) draws them at the text size. */
    private int emojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Also called by TextView's constructor, before emojiconSize is set: text stays as is.
        if (emojiconSize > 0 && !TextUtils.isEmpty(text)) {
            SpannableStringBuilder sized = new SpannableStringBuilder(text);
            EmojiconSizer.applySize(sized, emojiconSize, 0, sized.length());
            text = sized;
        }
        super.setText(text, type);
    }

    /** Draws the emoji of this view at pixels (0 or less: at the text size). */
    public void setEmojiconSize(int pixels) {
        emojiconSize = Math.max(0, pixels);
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder sized = new SpannableStringBuilder(text);
            EmojiconSizer.applySize(sized, emojiconSize, 0, sized.length());
            super.setText(sized, BufferType.SPANNABLE);
        }
    }

    public int getEmojiconSize() {
        return emojiconSize;
    }
}
