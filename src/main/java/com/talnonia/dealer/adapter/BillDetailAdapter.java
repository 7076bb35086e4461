/*
 * Renders bill entries as rows with a transaction label, a signed and colored amount, and a
 * creation time. A transType set on the adapter, not on the item, decides which of two item flags
 * sets the sign, so every row in the list follows the same rule.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.BillDetail;

import java.util.List;

public class BillDetailAdapter extends BaseItemAdapter {
    /**
     * Kept for resolving color resources while rows bind.
     */
    private Context context;
    private String transType;

    public BillDetailAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {

        renderDetail(holder, (BillDetail) item, position);
    }

    protected void renderDetail(ItemViewHolder holder, BillDetail item, int position) {
        TextView transTypeTxt = (TextView) holder.findChildView(R.id.item_bill_action);
        TextView transAmount = (TextView) holder.findChildView(R.id.item_bill_money);
        TextView transTime = (TextView) holder.findChildView(R.id.item_bill_time);

        transTypeTxt.setText(item.getTranstypeStr());

        // With transType "1" the sign comes from getTransDisFlag, otherwise (null included) from
        // getTransFlag; flag "1" gives an orange "+" and "2" a green "-", so amount "12.00" with
        // flag "2" shows "-12.00" in green.
        if ("1".equals(transType))
        {
            // A flag other than "1" or "2" sets neither text nor color on the amount view.
            switch (item.getTransDisFlag()) {
                case "1":
                    transAmount.setTextColor(ContextCompat.getColor(context, R.color.orange_text));
                    transAmount.setText("+" + item.getAmountStr());

                    break;
                case "2":
                    transAmount.setTextColor(Color.GREEN);
                    transAmount.setText("-" + item.getAmountStr());
                    break;
            }
        } else {
            switch (item.getTransFlag()) {
                case "1":
                    transAmount.setTextColor(ContextCompat.getColor(context, R.color.orange_text));
                    transAmount.setText("+" + item.getAmountStr());

                    break;
                case "2":
                    transAmount.setTextColor(Color.GREEN);
                    transAmount.setText("-" + item.getAmountStr());
                    break;
            }
        }


        transTime.setText(item.getCreatedate());
    }
}
