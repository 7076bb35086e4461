/*
 * Fills read-only supervision rows from Supervise items: region path, contact name and phone,
 * remark, creation time, result, state text and sponsor type. Rows have no click handling.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Supervise;

import java.util.List;

public class SuperviseAdapter extends BaseItemAdapter<Supervise> {

    public SuperviseAdapter(Context context, List<Supervise> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder holder, Supervise item, int position) {

        bindSupervise(holder, item, position);
    }

    protected void bindSupervise(ItemViewHolder holder, Supervise item, int position) {

        TextView areaTv = (TextView) holder.findChildView(R.id.supervise_area);
        TextView infoTv = (TextView) holder.findChildView(R.id.supervise_info);
        TextView describeTv = (TextView) holder.findChildView(R.id.supervise_describe);
        TextView dateTv = (TextView) holder.findChildView(R.id.supervise_date);
        TextView resultTv = (TextView) holder.findChildView(R.id.supervise_result);
        TextView statusTv = (TextView) holder.findChildView(R.id.supervise_status);
        TextView typeTv = (TextView) holder.findChildView(R.id.supervise_type);

        // The format uses a literal backslash as separator, so the province, city and region come
        // out like "P\C\R".
        areaTv.setText(String.format("%1$s\\%2$s\\%3$s", item.getProvince(), item.getCity(), item.getRegion()));
        // Shows the name followed by the phone in full-width parentheses, e.g. "Name（123）".
        infoTv.setText(String.format("%1$s（%2$s）", item.getUsername(), item.getUsertel()));
        // Fields joined by + print "null" when absent, rather than leaving the label empty.
        describeTv.setText("督办说明：" + item.getRemark());
        dateTv.setText("创建时间：" + item.getCreatetimeStr());
        resultTv.setText("督办结果：" + item.getResult());
        statusTv.setText(item.getStatestr());
        typeTv.setText(item.getSponsortypeStr() + "督办");
    }
}
