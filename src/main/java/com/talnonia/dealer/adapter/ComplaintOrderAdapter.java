/*
 * Renders complaints as detailed order rows: order number, a name-and-phone line, a second name,
 * complaint time, a colored status, the complaint text and the newest processing note. bindData
 * casts each item to Complaints, and renderComplaints fills seven text views in one pass. Unlike
 * ComplaintListAdapter, open states here are shown in red.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Complaints;
import com.talnonia.dealer.utils.StringUtils;

import java.util.List;

public class ComplaintOrderAdapter extends BaseItemAdapter {
    /**
     * Needed for status color lookups.
     */
    private Context context;

    public ComplaintOrderAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderComplaints(holder, (Complaints) item, position);
    }

    protected void renderComplaints(ItemViewHolder holder, Complaints item, int position) {
        TextView tvOrderNumber = (TextView) holder.findChildView(R.id.complaint_order_number_tv);
        TextView tvInfo = (TextView) holder.findChildView(R.id.complaint_info_tv);
        TextView tvTFName = (TextView) holder.findChildView(R.id.complaint_name_tv);
        TextView tvOrderTime = (TextView) holder.findChildView(R.id.complaint_time_tv);
        TextView tvComplaintStatus = (TextView) holder.findChildView(R.id.complaint_status_tv);
        TextView tvComplaintDescribe = (TextView) holder.findChildView(R.id.complaint_describe_tv);
        TextView tvComplaintDeal = (TextView) holder.findChildView(R.id.complaint_deal_tv);

        tvOrderNumber.setText(item.getOrdernumber());
        // With an empty phone only getBname is shown; otherwise the phone follows in parentheses,
        // so name "Store" and phone "555" read "Store(555)".
        tvInfo.setText(StringUtils.isEmpty(item.getBphone()) ? item.getBname() :
                String.format("%1$s(%2$s)", item.getBname(), item.getBphone()));
        tvTFName.setText(item.getTfname());
        tvOrderTime.setText(item.getPlaintstime());

        // The first two codes both use the red text color, "3" uses the top bar color, and "2" and
        // "4" use the common text color. An unknown code changes nothing, and a null code throws.
        switch (item.getComplaintstate()) {
            case "0": //待处理
                tvComplaintStatus.setText("待处理");
                tvComplaintStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                break;
            case "1": //处理中
                tvComplaintStatus.setText("处理中");
                tvComplaintStatus.setTextColor(ContextCompat.getColor(context, R.color.red_text));
                break;
            case "2": //已撤销
                tvComplaintStatus.setText("已撤销");
                tvComplaintStatus.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                break;
            case "3": //已处理
                tvComplaintStatus.setText("已处理");
                tvComplaintStatus.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
                break;
            case "4": //已删除
                tvComplaintStatus.setText("已删除");
                tvComplaintStatus.setTextColor(ContextCompat.getColor(context, R.color.common_text));
                break;
        }

        tvComplaintDescribe.setText(item.getConent());
        // Only getLatestprocesstext is shown, one note per row.
        tvComplaintDeal.setText(item.getLatestprocesstext());

    }
}
