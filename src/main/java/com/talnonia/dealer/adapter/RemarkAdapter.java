/*
 * Binds each CommonRemark item to one text view holding its remark text. Items must be
 * CommonRemark, or the cast in bindData fails.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.CommonRemark;

import java.util.List;

public class RemarkAdapter extends BaseItemAdapter {


    public RemarkAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder itemViewHolder, Object data, int position) {
        bindRemark(itemViewHolder, (CommonRemark) data, position);
    }

    protected void bindRemark(ItemViewHolder holder, CommonRemark remark, int position) {
        TextView remarkView = (TextView) holder.findChildView(R.id.order_remark_tv);
        remarkView.setText(remark.getRemarktext());
    }
}
