/*
 * Part of the stand-in for rockerhieu's emojicon library: sizes the emoji in a text. Emoji are
 * drawn by the platform's emoji font; this only gives each run of emoji its own text size, so an
 * emojicon view can show them larger or smaller than the letters around them.
 */
package com.rockerhieu.emojicon;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

final class EmojiconSizer {

    private EmojiconSizer() {
    }

    /** Marks the spans this class adds, so that they alone are replaced. */
    static final class EmojiSizeSpan extends AbsoluteSizeSpan {
        EmojiSizeSpan(int sizePixels) {
            super(sizePixels);
        }
    }

    /**
     * Gives every run of emoji between start and end the size sizePixels, replacing the sizes it
     * gave before. A size of 0 or less only removes them (emoji at the text size).
     */
    static void applySize(Spannable text, int sizePixels, int start, int end) {
        start = Math.max(0, start);
        end = Math.min(text.length(), end);
        if (start >= end) {
            return;
        }
        EmojiSizeSpan[] old = text.getSpans(start, end, EmojiSizeSpan.class);
        for (EmojiSizeSpan span : old) {
            text.removeSpan(span);
        }
        if (sizePixels <= 0) {
            return;
        }
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            if (!isEmoji(codePoint)) {
                i += Character.charCount(codePoint);
                continue;
            }
            int runStart = i;
            while (i < end) {
                codePoint = Character.codePointAt(text, i);
                if (!isEmoji(codePoint) && !isEmojiJoiner(codePoint)) {
                    break;
                }
                i += Character.charCount(codePoint);
            }
            text.setSpan(new EmojiSizeSpan(sizePixels), runStart, Math.min(i, end),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Pictographs, symbols and dingbats that are drawn as emoji. */
    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x2122
                || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299;
    }

    /** Characters that join or vary the emoji before them (zero width joiner, selectors). */
    private static boolean isEmojiJoiner(int codePoint) {
        return codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0xFE0E
                || codePoint == 0x20E3;
    }
}
