/*
 * Lists ComplaintObject items as single-text rows showing each object name. bindData casts the
 * item, and renderObject writes getObjectname into item_complaint_choose_txt, the same view id the
 * problem list fills.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ComplaintObject;

import java.util.List;

public class ComplaintObjectAdapter extends BaseItemAdapter {
    public ComplaintObjectAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);

    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderObject(holder, ((ComplaintObject)item), position);
    }

    protected void renderObject(ItemViewHolder holder, ComplaintObject item, int position) {
        TextView objectName = (TextView)holder.findChildView(R.id.item_complaint_choose_txt);
        objectName.setText(item.getObjectname());
    }
}
