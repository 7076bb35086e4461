/*
 * Binds each CostInfo row to a name label and a price label. The price goes through Html.fromHtml,
 * so when the adapter is built with showUserPay true, every row shows a red user-pays tag after
 * the amount.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.CostInfo;

import java.util.List;

public class CostAdapter extends BaseItemAdapter{

    /**
     * Set once at construction and applied to every row alike; there is no per-item switch.
     */
    private boolean showUserPay;

    public CostAdapter(Context context, List<CostInfo> list, int layoutId,boolean showUserPay) {
        super(context, list, layoutId);
        this.showUserPay=showUserPay;
    }

    @Override
    protected void bindData(ItemViewHolder itemViewHolder, Object data, int position) {
        bindCost(itemViewHolder, (CostInfo)data, position);
    }

    protected void bindCost(ItemViewHolder holder, CostInfo info, int position) {
        TextView tvCostName = (TextView) holder.findChildView(R.id.item_price_name);
        TextView tvCostPrice = (TextView) holder.findChildView(R.id.item_price_num);
        String price;
        if(showUserPay){
            price=info.getSpend()+" <font color='#FF0000'>用户支付</font>";
        }else{
            price=info.getSpend();
        }
        tvCostName.setText(info.getName());
        // fromHtml turns the font tag into coloured text. The spend value itself is also parsed as
        // markup.
        tvCostPrice.setText(Html.fromHtml(price));
    }
}
