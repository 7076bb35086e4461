/*
 * Binds each PriceDetail to a row showing brand, standard and model joined by slashes, plus a
 * reference fee with the yuan sign appended.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.PriceDetail;

import java.util.List;

public class PriceDetailAdapter extends BaseItemAdapter {
    public PriceDetailAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder itemViewHolder, Object data, int position) {
        bindPriceDetail(itemViewHolder, (PriceDetail) data,position);
    }

    protected void bindPriceDetail(ItemViewHolder holder,PriceDetail detail,int position){
        TextView productInfoView=(TextView) holder.findChildView(R.id.product_info);
        TextView referencePriceView=(TextView) holder.findChildView(R.id.product_reference_price);
        // E.g. brand "B", standard "S", model "M" and fee "120" show "B/S/M" and "120元". Null
        // parts appear as the text null.
        productInfoView.setText(detail.getBrand_name()+"/"+detail.getStandard_name()+"/"+detail.getModel_name());
        referencePriceView.setText(detail.getFee()+"元");
    }
}
