/*
 * Fills one list row per FinishedOrder by building three strings from the bean and writing them
 * into three TextViews of the row layout. The list, the layout id and the view holder come from
 * BaseItemAdapter.
 */
package com.talnonia.dealer.model;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.utils.StringUtils;

import java.util.List;

public class FinishedOrderAdapter extends BaseItemAdapter<FinishedOrder> {
    public FinishedOrderAdapter(Context context, List<FinishedOrder> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder holder, FinishedOrder bean, int position) {
        TextView finishedOrderProductInfo = (TextView) holder.findChildView(R.id.finished_order_product_info);
        TextView finishedOrderAddressTxt = (TextView) holder.findChildView(R.id.finished_order_address_txt);
        TextView finishedOrderEngineerInfo = (TextView) holder.findChildView(R.id.finished_order_engineer_info);
        // Product, service and end time are joined by single spaces and followed by the completion
        // text and the fee. For example, product A, service B, end time T and payments 50 give "A
        // B T完成 费用50元". A null field appears as the text null, by Java string concatenation.
        String contentTitle = bean.getProductname()+" "+bean.getServername() + " " +bean.getEndtime() +"完成 费用"+bean.getPayments()+"元";
        // The engineer name is followed by two spaces, then the phone number as returned by
        // StringUtils.maskPhone.
        String contentPhone = "服务师傅："+ bean.getEngineername()+"  " + StringUtils.maskPhone(bean.getEngineertel());
        finishedOrderProductInfo.setText(contentTitle);
        finishedOrderAddressTxt.setText(bean.getEndaddress());
        finishedOrderEngineerInfo.setText(contentPhone);
    }
}
