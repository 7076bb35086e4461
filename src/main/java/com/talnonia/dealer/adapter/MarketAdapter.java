/*
 * Lists Market items as single-text rows showing each market's name. bindData casts the item to
 * Market, so any other type throws ClassCastException, and renderMarket writes getName into
 * item_market_name.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Market;

import java.util.List;

public class MarketAdapter extends BaseItemAdapter {
    public MarketAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderMarket(holder, ((Market)item), position);
    }

    protected void renderMarket(ItemViewHolder holder, Market item, int position) {
        TextView marketName = (TextView)holder.findChildView(R.id.item_market_name);
        marketName.setText(item.getName());

    }
}
