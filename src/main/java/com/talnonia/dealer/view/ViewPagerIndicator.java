/*
 * The constructor replaces dotsLayout's children with one ImageView per page, with 4 dp on each
 * side, then applies the current page. onPageSelected swaps the dot images and shows finishView
 * only on the last page. The constructor does not register itself, so the caller adds it to the
 * ViewPager for the dots to follow swipes.
 */
package com.talnonia.dealer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnonia.dealer.R;

/**
 * Draws one dot per page into dotsLayout, marks the current page's dot, and shows finishView only
 * on the last page.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {

    private ImageView[] dots;
    private View finishView;

    public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout dotsLayout, int pageCount, View finishView) {
        this.finishView = finishView;
        dots = new ImageView[pageCount];
        dotsLayout.removeAllViews();
        // Density scales dp to pixels: 4 dp at density 3 is 12 px.
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dotsLayout.addView(dots[i], params);
        }
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(i == position ? R.mipmap.indicators_right_now : R.mipmap.indicators_default);
        }
        // With pageCount 0 the last index is -1, which no page position equals, so finishView
        // stays hidden.
        finishView.setVisibility(position == dots.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
