/*
 * Shows a list of Area records as single-text rows carrying the region name. bindData casts each
 * item to Area, so any other type throws ClassCastException, and renderArea writes getRegionname
 * into item_market_name.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Area;

import java.util.List;

public class AreaAdapter extends BaseItemAdapter {
    public AreaAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);

    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderArea(holder, ((Area)item), position);
    }

    protected void renderArea(ItemViewHolder holder, Area item, int position) {
        TextView marketName = (TextView)holder.findChildView(R.id.item_market_name);
        marketName.setText(item.getRegionname());
    }
}
