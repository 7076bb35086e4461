/*
 * Lists cancel reasons as rows with a check icon and keeps at most one reason marked. A row tap
 * only reports its position to the listener; the check moves when the caller then calls select,
 * which updates the items' selected flags and redraws. renderReason reads each item's own flag to
 * choose the icon.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.CancelReason;

import java.util.List;

public class CancelReasonAdapter extends BaseItemAdapter {
    private OnReasonSelectListener listener;
    /**
     * -1 means no reason is chosen yet; otherwise it is the index of the item whose flag is set.
     */
    private int selectPosition=-1;
    public CancelReasonAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    public void setListener(OnReasonSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(BaseItemAdapter.ItemViewHolder holder, Object item, int position) {
        renderReason(holder, (CancelReason) item, position);
    }

    /**
     * Clears the old item, flags the new one, then redraws every row so the checkmarks follow.
     */
    public void select(int position){
        // Skipped on the first selection, since -1 has no item to clear.
        if(selectPosition !=-1) {
            ((CancelReason) getItem(selectPosition)).setIsSelected(false);
        }
        ((CancelReason)getItem(position)).setIsSelected(true);
        selectPosition =position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectPosition;
    }

    protected void renderReason(BaseItemAdapter.ItemViewHolder holder, CancelReason item, final int position) {
        LinearLayout rContainer =(LinearLayout)holder.findChildView(R.id.reason_container);
        ImageView checked =  (ImageView)holder.findChildView(R.id.reason_iv);
        TextView reason  =(TextView)holder.findChildView(R.id.reason_tv);
        // The icon follows the item's own flag, not selectPosition, so select must keep the two in
        // step.
        if(item.isSelected()){
            checked.setBackgroundResource(R.mipmap.icon_checked);
        }else{
            checked.setBackgroundResource(R.mipmap.icon_no_checked);
        }

        reason.setText(item.getReasonname());
        rContainer.setOnClickListener(v -> {
            if(listener!=null) {
                listener.onItemClick(position);
            }
        });
    }
    public interface OnReasonSelectListener{
        void onItemClick(int pos);
    }
}
