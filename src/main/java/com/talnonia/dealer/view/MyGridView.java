/*
 * A GridView that measures tall enough for every row, so an enclosing scroll container can scroll
 * the whole grid instead of the grid scrolling inside it.
 */
package com.talnonia.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 避免嵌套Scrollview
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the largest usable size is MAX_VALUE
        // >> 2. AT_MOST with that bound lets the grid take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
