/*
 * Shows category titles in a RecyclerView as single-choice tabs. The row at selectedPosition gets
 * the checked background and white text, and every other row gets the unchecked background and the
 * common text colour. A tap first tells the CategorySelectListener which position was tapped, then
 * moves the selection there and rebinds every row so the old highlight is cleared. setItems
 * replaces the contents of the list it already holds and refreshes all rows.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.model.ManageCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类标题适配器
 */
public class ManageCategoryAdapter extends RecyclerView.Adapter<ManageCategoryAdapter.CategoryViewHolder> {


    /**
     * Needed by ContextCompat.getColor when choosing title colours.
     */
    private Context context;
    private LayoutInflater inflater;
    private CategorySelectListener listener;
    private List<ManageCategory> items;
    /**
     * Starts at 0, so the first category is highlighted before any tap. setItems does not reset
     * it, so if a new list is shorter than this index, no row is highlighted.
     */
    private int selectedPosition;

    public ManageCategoryAdapter(Context context, List<ManageCategory> items, CategorySelectListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    public void setItems(List<ManageCategory> items) {
        if (items != null) {
            // Copied first so that passing the list already held in items does not leave it
            // emptied by clear before addAll runs.
            List<ManageCategory> copy = new ArrayList<>(items);
            this.items.clear();
            this.items.addAll(copy);
            notifyDataSetChanged();
        }
    }

    public ManageCategory getItem(int position) {
        return items.get(position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_manage_category_title, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }


    public void bindHolder(CategoryViewHolder viewHolder, final int position) {
        final ManageCategory model = getItem(position);
        viewHolder.titleText.setText(model.getCategoryname());

        if (selectedPosition == position) {
            viewHolder.container.setBackgroundResource(R.drawable.shape_title_checked);
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.shape_title_unchecked);
            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.common_text));
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategorySelected(position);
                    selectedPosition = position;
                    // The whole list is refreshed because two rows change: the newly selected one
                    // and the one that lost the highlight. With no listener, a tap changes
                    // nothing.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public interface CategorySelectListener {

        void onCategorySelected(int position);

    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public LinearLayout container;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.category_container);
            this.titleText = (TextView) itemView.findViewById(R.id.category_title);
        }

    }
}
