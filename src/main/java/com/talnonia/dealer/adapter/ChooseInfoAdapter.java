/*
 * Shows a RecyclerView list of ManageProductData names, each with a checked or unchecked icon
 * taken from the model's isChecked flag. The RecyclerView callbacks hand creation and binding to
 * createHolder and bindHolder. A tap on a row's container passes its position to the
 * ItemCheckListener and then rebinds only that row, so the icon shows whatever checked state the
 * listener leaves behind. The adapter keeps no selection state of its own and reads it from the
 * models on every bind.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.model.ManageProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择信息适配器
 */
public class ChooseInfoAdapter extends RecyclerView.Adapter<ChooseInfoAdapter.ChooseInfoViewHolder> {

    private LayoutInflater inflater;
    /**
     * Held by reference: when the constructor gets a non-null list, setItems clears and refills
     * that same caller-owned list.
     */
    private List<ManageProductData> items;
    private ItemCheckListener listener;

    public ChooseInfoAdapter(Context context, List<ManageProductData> items, ItemCheckListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    public void setItems(List<ManageProductData> items) {
        if (items != null) {
            // Copied first because the argument may be the very list held in items; clearing
            // before copying would then empty both and show nothing.
            List<ManageProductData> copy = new ArrayList<>(items);
            this.items.clear();
            this.items.addAll(copy);
            notifyDataSetChanged();
        }
    }

    public ManageProductData getItem(int position) {
        return items.get(position);
    }

    @Override
    public ChooseInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChooseInfoViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_choose_info, parent, false);
        return new ChooseInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChooseInfoViewHolder holder, int position) {
        bindHolder(holder, position);
    }


    public void bindHolder(ChooseInfoViewHolder viewHolder, final int position) {
        final ManageProductData model = getItem(position);
        viewHolder.nameText.setText(model.getName());
        if (model.isChecked()) {
            viewHolder.checkedIcon.setImageResource(R.mipmap.ic_blue_checked);
        } else {
            viewHolder.checkedIcon.setImageResource(R.mipmap.ic_unchecked);
        }
        // The position is the one captured at bind time. The row is rebound through
        // notifyItemChanged only when a listener is set; with no listener, taps do nothing.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChecked(position);
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public interface ItemCheckListener {

        void onItemChecked(int position);

    }

    public class ChooseInfoViewHolder extends RecyclerView.ViewHolder {

        public ImageView checkedIcon;
        public TextView nameText;
        public LinearLayout container;

        public ChooseInfoViewHolder(View itemView) {
            super(itemView);
            this.checkedIcon = (ImageView) itemView.findViewById(R.id.info_checked_iv);
            this.nameText = (TextView) itemView.findViewById(R.id.info_Name_tv);
            this.container = (LinearLayout) itemView.findViewById(R.id.info_checked_container);
        }

    }
}
