/*
 * Lists settlement records with worker, a slash-joined product description, addresses, date and
 * fee. An info button and an action button report the row position to an optional listener. The
 * mode set by setMode decides whether the action button or the coupon line is shown.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.SettlementRecord;
import com.talnonia.dealer.utils.StringUtils;

import java.util.List;

public class SettlementRecordAdapter extends BaseItemAdapter<SettlementRecord> {

    /**
     * While null, taps on either button are ignored.
     */
    private OnSettlementClickListener listener;
    /**
     * Defaults to 0. Value 1 hides the action button and allows the coupon line, and any other
     * value shows the action button and hides the coupon line.
     */
    private int mode;

    public interface OnSettlementClickListener {
        void onInfoClick(int position);

        void onActionClick(int position);
    }

    public SettlementRecordAdapter(Context context, List<SettlementRecord> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setListener(OnSettlementClickListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void bindData(ItemViewHolder holder, SettlementRecord item, int position) {
        bindRecord(holder, item, position);
    }

    protected void bindRecord(ItemViewHolder holder, SettlementRecord item, int position) {

        TextView companyTv = (TextView) holder.findChildView(R.id.item_account_company);
        TextView productInfoTv = (TextView) holder.findChildView(R.id.item_account_product_info);
        LinearLayout startAddressLl = (LinearLayout) holder.findChildView(R.id.item_account_start_address_layout);
        TextView startAddressTv = (TextView) holder.findChildView(R.id.item_account_start_address);
        TextView endAddressTv = (TextView) holder.findChildView(R.id.item_account_end_address);
        TextView timeTv = (TextView) holder.findChildView(R.id.item_account_time);
        TextView feeTv = (TextView) holder.findChildView(R.id.item_account_price);
        TextView couponTv = (TextView) holder.findChildView(R.id.item_account_coupon);
        TextView infoBtn = (TextView) holder.findChildView(R.id.item_account_info_btn);
        TextView actionBtn = (TextView) holder.findChildView(R.id.item_account_btn);

        companyTv.setText(item.getWorkername());
        // Joins five product fields with "/", e.g. "P/B/S/M/V". A null field appears as the text
        // "null".
        productInfoTv.setText(String.format("%1$s/%2$s/%3$s/%4$s/%5$s", item.getProductname(), item.getBrandname(),
                item.getStandardname(), item.getModelsname(), item.getServername()));

        // The whole start-address row is hidden when there is no start address, so no empty label
        // is left showing.
        if (StringUtils.isEmpty((CharSequence) item.getBeginaddress())) {
            startAddressLl.setVisibility(View.GONE);
        } else {
            startAddressLl.setVisibility(View.VISIBLE);
            startAddressTv.setText(item.getBeginaddress());
        }
        endAddressTv.setText(item.getEndaddress());
        timeTv.setText(item.getDemanddate());
        // Example: an applymoneySett of 120 shows "费用：120元".
        feeTv.setText("费用：" + item.getApplymoneySett() + "元");

        if (mode == 1) {
            actionBtn.setVisibility(View.GONE);
        } else
            actionBtn.setVisibility(View.VISIBLE);


        // The coupon line appears only when mode is 1 and the amount string is non-empty. For
        // example, amount "5" shows "优惠券抵扣：5元", and in every other case the line is hidden.
        if (mode == 1 && !StringUtils.isEmpty((CharSequence) item.getAmountStr())) {
            couponTv.setVisibility(View.VISIBLE);
            couponTv.setText(String.format("优惠券抵扣：%1$s元", item.getAmountStr()));
        } else
            couponTv.setVisibility(View.GONE);

        // Both listeners are reattached on each bind and capture this bind's position.
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onInfoClick(position);
            }
        });

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onActionClick(position);
            }
        });
    }
}
