/*
 * Shows trade brand rows with machine code and goods name, a price, and brand, standard and model
 * names. Which price field is shown depends on the price-type code set through setPriceType.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.TradeBrand;

import java.util.List;

public class TradeBrandAdapter extends BaseItemAdapter<TradeBrand> {

    //报价方式
    private String priceType;

    public TradeBrandAdapter(Context context, List<TradeBrand> list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * Must be called before rows bind, because binding switches on this value and a null value
     * throws NullPointerException.
     */
    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    @Override
    protected void bindData(ItemViewHolder holder, TradeBrand item, int position) {
        bindBrand(holder, item, position);
    }

    protected void bindBrand(ItemViewHolder holder, TradeBrand item, int position) {

        TextView codeTv = (TextView) holder.findChildView(R.id.item_trade_machine_info);
        TextView priceTv = (TextView) holder.findChildView(R.id.item_trade_price);
        TextView brandTv = (TextView) holder.findChildView(R.id.item_trade_brand);
        TextView standardTv = (TextView) holder.findChildView(R.id.item_trade_standard);
        TextView modelTv = (TextView) holder.findChildView(R.id.item_trade_model);

        // Example: code "M1" and goods "G" show as "M1/G".
        codeTv.setText(item.getMachine_code() + "/" + item.getGoods_name());

        // Codes "0" and "2" show machine_price and "1" shows tradeprice, each prefixed with "¥".
        // Any other code leaves the price view's earlier text in place.
        switch (priceType) {
            case "0":
                priceTv.setText("¥" + item.getMachine_price());
                break;

            case "1":
                priceTv.setText("¥" + item.getTradeprice());
                break;

            case "2":
                priceTv.setText("¥" + item.getMachine_price());
                break;
        }

        brandTv.setText(item.getBrand_name());
        standardTv.setText(item.getStandard_name());
        modelTv.setText(item.getModel_name());
    }
}
