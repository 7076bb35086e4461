/*
 * Shows concrete orders as radio buttons labeled by machine code and keeps one selection across
 * the recycler list. selectedPosition drives the checked state on bind, and a tap moves it and
 * refreshes the old and new rows. The listener is told only that something changed, so callers
 * read getSelectedPosition.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.RadioButton;

import com.talnonia.dealer.R;
import com.talnonia.dealer.model.ConcreteOrder;

import java.util.List;

public class ConcreteOrderAdapter extends BaseRecyclerAdapter<ConcreteOrder> {
    private OnOrderCheckedListener listener;
    private int selectedPosition = -1;

    public ConcreteOrderAdapter(Context context, List<ConcreteOrder> items, int layoutId, OnOrderCheckedListener listener) {
        super(context, items, layoutId);
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Refreshes the previously selected row so its radio unchecks.
     */
    public void clearSelection() {
        int tempPosition = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(tempPosition);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, ConcreteOrder item, final int position) {
        RadioButton radioButton = (RadioButton) holder.findChildView(R.id.concrete_product_rb);
        radioButton.setText(item.getMachine_code());
        if (selectedPosition == position) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        // If row 2 was selected and row 5 is tapped, rows 2 and 5 rebind, so 2 unchecks and 5
        // checks.
        radioButton.setOnClickListener(v -> {
            int tempPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(tempPosition);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onChecked();
            }
        });
    }

    public interface OnOrderCheckedListener {
        void onChecked();
    }
}
