/*
 * Lists saved remark texts, each row with a delete button that reports its row position to an
 * optional listener. The adapter itself removes nothing from its items.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.CommonRemark;

import java.util.List;

public class CommonRemarkAdapter extends BaseItemAdapter {
    /**
     * Null until setListener is called.
     */
    private OnRemarkDeleteListener listener;

    public CommonRemarkAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);

    }

    public void setListener(OnRemarkDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {
        renderRemark(holder, (CommonRemark) item, position);
    }

    protected void renderRemark(ItemViewHolder holder, CommonRemark item, final int position) {
        TextView remarkContent = (TextView) holder.findChildView(R.id.remark_content_tv);
        TextView remarkDelete = (TextView) holder.findChildView(R.id.remark_delete_tv);

        remarkContent.setText(item.getRemarktext());
        // The lambda captures the position from this bind; with no listener set the tap does
        // nothing.
        remarkDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete(position);
            }
        });
    }

    public interface OnRemarkDeleteListener {
        void onDelete(int pos);
    }
}
