/*
 * Every filter array set on this view gets a shared static InputFilter in front of it. That filter
 * removes emoji-range code points from each inserted text, and the other filters run on what
 * remains. Because the filter is static, it already exists even when setFilters runs from a
 * superclass constructor.
 */
package com.talnonia.dealer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * EditText that drops emoji from whatever is typed or pasted. The emoji filter is kept whatever
 * filters the caller sets.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            boolean removed = false;
            // Walks by code point, so a surrogate pair is kept or dropped whole; e.g. "a", an
            // emoji, then "b" becomes "ab".
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                int length = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    removed = true;
                } else {
                    kept.append(source, i, i + length);
                }
                i += length;
            }
            // null keeps the input unchanged.
            return removed ? kept.toString() : null;
        }
    };

    public ContainsEmojiEditText(Context context) {
        super(context);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // Passing back getFilters(), which already holds the emoji filter, does not add a second
        // copy.
        if (Arrays.asList(filters).contains(EMOJI_FILTER)) {
            super.setFilters(filters);
            return;
        }
        // The emoji filter runs first, so a length limit counts only the text that is kept.
        InputFilter[] all = new InputFilter[filters.length + 1];
        all[0] = EMOJI_FILTER;
        System.arraycopy(filters, 0, all, 1, filters.length);
        super.setFilters(all);
    }

    private static boolean isEmoji(int codePoint) {
        // Any code point above U+FFFF counts, including non-emoji ones such as supplementary CJK
        // ideographs.
        return Character.isSupplementaryCodePoint(codePoint)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3;
    }
}
