/*
 * A TextView that builds its text from a list of segments, where click segments are shown in blue
 * without an underline and report their index to a listener. setText(List, listener) stores the
 * list and listener, then concatenates the segments in order. Each click notifies the listener and
 * rebuilds the text from the stored list.
 */
package com.talnonia.dealer.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class SpanTextView extends AppCompatTextView {

    private List<BaseSpanModel> spanModels;
    private SpanClickListener   listener;

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(List<BaseSpanModel> spanModels, SpanClickListener listener) {
        this.spanModels = spanModels;
        this.listener = listener;
        // LinkMovementMethod is what routes touches to ClickableSpans; without it the blue
        // segments would not react.
        setClickable(true);
        setMovementMethod(LinkMovementMethod.getInstance());
        // The first segment replaces any current text and the rest are appended, so calling this
        // again rebuilds the text instead of adding to it. An empty list leaves the previous text
        // unchanged, and null throws.
        for (int i = 0; i < spanModels.size(); i++) {
            BaseSpanModel model = spanModels.get(i);
            SpannableString span;
            if (model instanceof ClickSpanModel) {
                // The span is given the segment's list index, which is what the listener receives,
                // not ClickSpanModel's id.
                span = getClickableSpan(i, (ClickSpanModel) model);
            } else {
                span = new SpannableString(model.getContent());
            }
            if (i == 0) {
                setText(span);
            } else {
                append(span);
            }
        }
    }

    private SpannableString getClickableSpan(int position, ClickSpanModel model) {
        SpannableString spanStr = new SpannableString(model.getContent());
        int length = spanStr.length();
        //设置点击事件
        MyClickableSpan span = new MyClickableSpan(position);
        // All three spans cover the whole segment; SPAN_EXCLUSIVE_EXCLUSIVE keeps them from
        // growing onto text appended next to it.
        spanStr.setSpan(span, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置前景色
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#12b7f5")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //去除下划线
        spanStr.setSpan(new NoUnderlineSpan(), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }


    class MyClickableSpan extends ClickableSpan implements OnClickListener {
        private int position;

        public MyClickableSpan(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.OnClickListener(position);
            }
            setText(spanModels, listener);
        }
    }

    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Only clears the underline flag on the paint, so the segment keeps its color but
            // loses the underline that ClickableSpan draws.
            ds.setUnderlineText(false);
        }
    }

    public interface SpanClickListener {
        void OnClickListener(int position);
    }

    /**
     * Plain segments are any model that is not a ClickSpanModel; their content is added with no
     * styling.
     */
    public static class BaseSpanModel {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class ClickSpanModel extends BaseSpanModel {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public static class TextSpanModel extends BaseSpanModel {

    }
}
