/*
 * Lists ComplaintProblem items as single-text rows showing each problem name. bindData casts the
 * item, and renderProblem writes getProblemname into item_complaint_choose_txt, the same view id
 * ComplaintObjectAdapter fills, so both lists can share one row layout.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ComplaintProblem;

import java.util.List;

public class ComplaintProblemAdapter extends BaseItemAdapter {


    public ComplaintProblemAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderProblem(holder, (ComplaintProblem) item, position);
    }

    protected void renderProblem(ItemViewHolder holder, ComplaintProblem item, int position) {
        TextView problemName = (TextView) holder.findChildView(R.id.item_complaint_choose_txt);
        problemName.setText(item.getProblemname());
    }

}
