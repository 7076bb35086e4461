/*
 * Renders complaints as rows with a status dot, the complaint text and a status label. State "1"
 * gets the blue dot and one label, and any other state gets the grey dot and the other label, so
 * only two visual states exist.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Complaint;

import java.util.List;

public class ComplaintAdapter extends BaseItemAdapter {
    public ComplaintAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderComplaint(holder, (Complaint) item, position);
    }

    protected void renderComplaint(ItemViewHolder holder, Complaint item, int position) {
        ImageView ivCircle = (ImageView) holder.findChildView(R.id.item_complaint_img);
        TextView tvComplaintInfo = (TextView) holder.findChildView(R.id.item_complaint_content);
        TextView tvState = (TextView) holder.findChildView(R.id.item_complaint_state);
        // equals is called on the state itself, so each item must carry a non-null state.
        if (item.getState().equals("1")) {
            ivCircle.setImageResource(R.mipmap.icon_circle_blue);
            tvState.setText("未处理");
        } else {
            ivCircle.setImageResource(R.mipmap.icon_circle_grey);
            tvState.setText("已处理");
        }
        tvComplaintInfo.setText(item.getConent());
    }
}
