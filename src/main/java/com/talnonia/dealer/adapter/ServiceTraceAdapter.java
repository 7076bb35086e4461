/*
 * Draws service trace entries as a vertical timeline, with remark and date on each row. The first
 * row is emphasised in green with its own icon and left line. Connector lines are hidden above the
 * first row and, for the row at itemCount-1, below it and across. itemCount comes from addData,
 * not from the adapter's contents.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ServiceTrace;

import java.util.List;

public class ServiceTraceAdapter extends BaseItemAdapter<ServiceTrace> {

    private static final String TAG = "ax";
    /**
     * Set only in addData, to the size of the list passed in the most recent call. Data given only
     * through the constructor leaves it 0, so position == -1 never matches and every row keeps its
     * bottom lines.
     */
    private int itemCount;

    public ServiceTraceAdapter(Context context, List<ServiceTrace> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void addData(List<ServiceTrace> data) {
        // itemCount is updated after the base call and only for a non-null list. A null batch
        // keeps the previous count.
        super.addData(data);

        if (data != null)
            itemCount = data.size();
    }

    @Override
    protected void bindData(ItemViewHolder holder, ServiceTrace item, int position) {

        bindTrace(holder, item, position);
    }

    protected void bindTrace(ItemViewHolder holder, ServiceTrace item, int position) {

        LinearLayout crosswiseLine = (LinearLayout) holder.findChildView(R.id.item_trade_crosswise_line);
        View verticalTopLine = holder.findChildView(R.id.item_trade_vertical_top_line);
        View verticalBottomLine = holder.findChildView(R.id.item_trade_vertical_bottom_line);
        View leftLine = holder.findChildView(R.id.item_service_left_line);
        TextView stateTv = (TextView) holder.findChildView(R.id.item_service_trace_state);
        TextView timeTv = (TextView) holder.findChildView(R.id.item_service_trace_time);
        ImageView wImg = (ImageView) holder.findChildView(R.id.item_trade_w_img);
        ImageView dImg = (ImageView) holder.findChildView(R.id.item_trade_d_img);

        stateTv.setText(item.getRemark());
        timeTv.setText(item.getDate());

        // The first row gets the filled icon and green text. All other rows get the hollow icon
        // and grey text, and both branches set every property so recycled rows are reset.
        if (position == 0) {
            dImg.setVisibility(View.VISIBLE);
            wImg.setVisibility(View.INVISIBLE);
            leftLine.setVisibility(View.VISIBLE);
            stateTv.setTextColor(Color.parseColor("#78cf76"));
            timeTv.setTextColor(Color.parseColor("#78cf76"));
        } else {
            dImg.setVisibility(View.GONE);
            wImg.setVisibility(View.VISIBLE);
            leftLine.setVisibility(View.INVISIBLE);
            stateTv.setTextColor(Color.parseColor("#666666"));
            timeTv.setTextColor(Color.parseColor("#666666"));
        }

        // Hiding the top segment on the first row keeps the timeline from extending above the
        // first entry.
        if (position == 0) {
            verticalTopLine.setVisibility(View.INVISIBLE);
        } else {
            verticalTopLine.setVisibility(View.VISIBLE);
        }

        // Example: after addData with 3 items, position 2 hides the crosswise and bottom lines, so
        // the timeline ends at that row.
        if (position == itemCount - 1) {
            crosswiseLine.setVisibility(View.GONE);
            verticalBottomLine.setVisibility(View.GONE);
        } else {
            crosswiseLine.setVisibility(View.VISIBLE);
            verticalBottomLine.setVisibility(View.VISIBLE);
        }
    }
}
