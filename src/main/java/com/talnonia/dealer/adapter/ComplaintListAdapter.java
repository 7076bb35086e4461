/*
 * Binds complaint records into list rows with the user, a service summary, order number, requested
 * date, complaint time and a colored status. bindData casts each item to Complaints, and
 * renderComplaintItem copies the fields straight into six text views, mapping the state code to a
 * label and color.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Complaints;

import java.util.List;

public class ComplaintListAdapter extends BaseItemAdapter {
    /**
     * Used only to resolve status colors.
     */
    private Context context;
    public ComplaintListAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderComplaintItem(holder, (Complaints) item, position);
    }

    protected void renderComplaintItem(ItemViewHolder holder, Complaints item, int position) {
        TextView tvUserName = (TextView)holder.findChildView(R.id.item_complaint_user_name);
        TextView tvServiceInfo = (TextView)holder.findChildView(R.id.item_complaint_service_info);
        TextView tvOrderNumber = (TextView)holder.findChildView(R.id.item_complaint_order_number);
        TextView tvClaimTime = (TextView)holder.findChildView(R.id.item_complaint_claim_time);
        TextView tvTime = (TextView)holder.findChildView(R.id.item_complaint_time);
        TextView tvStatus = (TextView)holder.findChildView(R.id.item_complaint_status);

        tvUserName.setText(item.getUsername());
        // Joins product info, server name and a quantity mark with single spaces, so "Filter",
        // "Install" and 2 become "Filter Install x2".
        tvServiceInfo.setText(item.getProductinfo() + " " + item.getServername() + " " + "x" + item.getOrdernum());
        tvOrderNumber.setText(item.getOrdernumber());
        tvClaimTime.setText(item.getDemanddate());
        tvTime.setText(item.getPlaintstime());
        // Codes "0" to "4" each set a fixed label; only "1" (persimmon) and "3" (green) get
        // highlight colors, and the rest use the common text color. Any other code leaves the
        // status text and color untouched, and a null code makes the switch throw.
        switch (item.getComplaintstate()) {
            case "0":
                tvStatus.setText("待处理");
                tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_text));
                break;
            case "1":
                tvStatus.setText("处理中");
                tvStatus.setTextColor(ContextCompat.getColor(context,R.color.persimmon));
                break;
            case "2":
                tvStatus.setText("已撤销");
                tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_text));
                break;
            case "3":
                tvStatus.setText("已处理");
                tvStatus.setTextColor(ContextCompat.getColor(context,R.color.green_text));
                break;
            case "4":
                tvStatus.setText("已删除");
                tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_text));
                break;
        }
    }
}
