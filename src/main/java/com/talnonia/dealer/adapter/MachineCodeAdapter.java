/*
 * Lists MachineCode items as single-text rows showing each machine code. bindData casts the item,
 * and renderCode writes getMachine_code into item_market_name, the same view id the market and
 * area rows fill.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.MachineCode;

import java.util.List;

public class MachineCodeAdapter extends BaseItemAdapter {
    public MachineCodeAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderCode(holder, ((MachineCode)item), position);
    }

    protected void renderCode(ItemViewHolder holder, MachineCode item, int position) {
        TextView marketName = (TextView)holder.findChildView(R.id.item_market_name);
        marketName.setText(item.getMachine_code());

    }
}
