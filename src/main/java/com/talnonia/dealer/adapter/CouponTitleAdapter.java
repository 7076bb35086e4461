/*
 * Binds one string title per row of a tab-like list. The row whose position equals the stored
 * selected index gets red text and a red line, and every other row gets grey text and a white
 * line.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;

import java.util.List;

public class CouponTitleAdapter extends BaseItemAdapter {

    private Context context;

    // list selectedIndex
    private int selectedIndex;

    /**
     * Just stores the index. The highlight moves only when rows are bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object data, int position) {
        bindTitle(holder, (String)data, position);
    }


    public CouponTitleAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
       this.context = context;
    }

    protected void bindTitle(final ItemViewHolder holder, String title, final int position) {
        TextView titleTv = holder.findChildView(R.id.item_coupon_title);
        View lineView = holder.findChildView(R.id.item_coupon_line);

        titleTv.setText(title);
        // The title is also set as the view's tag, so it can be read back from the view itself.
        titleTv.setTag(title);

        // With selectedIndex 2, only the row at position 2 (the third row) turns red. A negative
        // or out-of-range index highlights no row at all.
        if (selectedIndex == position) {
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.red_text));
            lineView.setBackgroundResource(R.color.red_text);

        } else {
            titleTv.setTextColor(ContextCompat.getColor(context, R.color.common_dark_grey));
            lineView.setBackgroundResource(R.color.white);

        }
    }
}
