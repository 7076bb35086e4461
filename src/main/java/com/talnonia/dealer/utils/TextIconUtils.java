/*
 * Shows text followed by a drawable placed as an image span at the text's height, keeping the
 * drawable's aspect ratio; a null drawable sets plain text.
 */
package com.talnonia.dealer.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class TextIconUtils {

    /** 文字末尾接一个与文字等高的图标 */
    public static void setTextWithIcon(TextView textView, Context context, Drawable icon, String text) {
        if (icon == null) {
            textView.setText(text);
            return;
        }
        int height = (int) textView.getTextSize();
        // E.g. a text size of 42 px and a 60×30 icon give 84×42; a non-positive intrinsic height
        // falls back to a square.
        int width = icon.getIntrinsicHeight() > 0
                ? height * icon.getIntrinsicWidth() / icon.getIntrinsicHeight() : height;
        icon.setBounds(0, 0, width, height);
        // The image span replaces this added space.
        SpannableString spannable = new SpannableString(text + " ");
        spannable.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE),
                spannable.length() - 1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }
}
