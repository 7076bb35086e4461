/*
 * Fills each row of a withdrawal-style application record list from an ApplyRecordList item: payee
 * name, amount, creation date and state text. The state's text colour is picked from its
 * examine-state code. The row's cancel button reports the row position to an optional listener
 * registered with setListener. Row views are looked up through the holder passed to the bindData
 * hook, which forwards to bindRecord.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ApplyRecordList;

import java.util.List;

public class ApplyRecordAdapter extends BaseItemAdapter<ApplyRecordList> {

    /**
     * Stays null until setListener is called; cancel taps on rows are silently dropped while it is
     * null.
     */
    private OnCancelClickListener listener;
    private Context context;

    public interface OnCancelClickListener {
        void onCancelClick(int position);
    }

    public ApplyRecordAdapter(Context context, List<ApplyRecordList> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    public void setListener(OnCancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindData(ItemViewHolder holder, ApplyRecordList item, int position) {
        bindRecord(holder, item, position);
    }

    protected void bindRecord(ItemViewHolder holder, ApplyRecordList item, int position) {

        TextView nameTv = (TextView) holder.findChildView(R.id.item_bill_name);
        TextView moneyTv = (TextView) holder.findChildView(R.id.item_apply_money);
        TextView timeTv = (TextView) holder.findChildView(R.id.item_apply_time);
        TextView stateTv = (TextView) holder.findChildView(R.id.item_apply_state);
        TextView cancelBtn = (TextView) holder.findChildView(R.id.item_apply_cancel_btn);

        nameTv.setText(item.getAlipayname());
        moneyTv.setText(item.getAmountStr());
        timeTv.setText(item.getCreatedate());

        // Codes "0", "1" and "2" get the hint colour and "3" gets green. Any other code leaves the
        // colour as it was, so a recycled row can keep the previous item's colour. A null state
        // throws NullPointerException, because a switch on a null String does.
        switch (item.getExaminestate()) {
            case "0":
            case "1":
            case "2":
                stateTv.setTextColor(ContextCompat.getColor(context, R.color.hint_text));
                break;

            case "3":
                stateTv.setTextColor(Color.GREEN);
                break;
        }

        stateTv.setText(item.getExaminestateStr());

        // A new listener is attached on every bind and captures this bind's position. The callback
        // receives the index the row had when it was last bound.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancelClick(position);
            }
        });
    }
}
