/*
 * Shows custom order items as a single-choice list of radio buttons, keeps the chosen index in the
 * adapter, and tells a listener each time the user picks one.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.RadioButton;

import com.talnonia.dealer.R;
import com.talnonia.dealer.model.CustomOrder;

import java.util.List;

public class CustomOrderAdapter extends BaseRecyclerAdapter<CustomOrder> {

    /**
     * Index of the checked row, or -1 when nothing is chosen.
     */
    private int selectedPosition = -1;
    private SelectionListener listener;

    public CustomOrderAdapter(Context context, List<CustomOrder> data, int layoutId, SelectionListener listener) {
        super(context, data, layoutId);
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        int oldSelectedPosition = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(oldSelectedPosition);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, CustomOrder data, int position) {
        RadioButton button = (RadioButton) holder.findChildView(R.id.custom_product_rb);
        button.setText(data.getAllitem());
        if (position == selectedPosition) {
            button.setChecked(true);
        } else {
            button.setChecked(false);
        }
        // On click, both the old row and the new row are rebound so that only the new one stays
        // checked. position is the index captured when this row was bound.
        button.setOnClickListener(view -> {
            int old = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onSelected();
            }
        });
    }

    public interface SelectionListener {
        void onSelected();
    }
}
