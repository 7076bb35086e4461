/*
 * Shows one level of a region name per row (province, city or district) from AreaInfo items. The
 * level is fixed by the type string given to the constructor. When highlight is on, the first row
 * is drawn as selected and the others as plain.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.AreaInfo;

import java.util.List;

public class AreaInfoAdapter extends BaseItemAdapter<AreaInfo> {

    private Context context;
    private String type;    //所属省、市、区/县
    private boolean highlight;  //是否高亮显示

    public AreaInfoAdapter(Context context, List<AreaInfo> list, String type, boolean highlight,
            int layoutId) {
        super(context, list, layoutId);
        this.context = context;
        this.type = type;
        this.highlight = highlight;
    }

    @Override
    protected void bindData(ItemViewHolder holder, AreaInfo item, int position) {
        bindArea(holder, item, position);
    }

    protected void bindArea(ItemViewHolder holder, AreaInfo item, int position) {

        TextView textTv = (TextView) holder.findChildView(R.id.item_product_info);

        // With highlight off, neither background nor text colour is touched here, so rows keep
        // whatever the layout defines.
        if (highlight) {

            if (position == 0) {
                textTv.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_order_rb_selected));
                textTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                textTv.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_produce_info));
                textTv.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
            }
        }

        // Only the exact strings "省", "市" and "区/县" set text. Any other type leaves the view's old
        // text, which on a recycled row belongs to an earlier item. A null type throws
        // NullPointerException.
        switch (type) {
            case "省":
                textTv.setText(item.getProvice());
                break;

            case "市":
                textTv.setText(item.getCity());
                break;

            case "区/县":
                textTv.setText(item.getArea());
                break;
        }
    }
}
