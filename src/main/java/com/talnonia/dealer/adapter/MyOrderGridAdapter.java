/*
 * Adapter for a grid of plain string labels, one TextView per cell, in which at most one cell is
 * highlighted. setSelectedPosition stores the chosen index and redraws every cell. getView paints
 * the matching cell in the top-bar colour and all the others in dark grey.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;

import java.util.List;

/**
 * My Order Grid View Adapter
 */
public class MyOrderGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Boxed so that null can mean no cell is selected; the comparison below unboxes it only after
     * the null check.
     */
    private Integer selectedPosition;

    public MyOrderGridAdapter(Context context, List<String> items) {
        this.context = context;
        // Kept by reference and must not be null, since getCount calls size on it.
        this.items = items;
        this.inflater = BaseApplication.getLayoutInflater();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder = null;
        if (convertView == null) {
            // Cells are recycled through convertView, and the holder kept in the view's tag avoids
            // repeated findViewById calls.
            convertView = inflater.inflate(R.layout.item_my_order_grid, null);
            holder = new GridItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tvItemName);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // bind data
        holder.nameText.setText(items.get(position));
        holder.nameText.setTag(position);
        // The text colour is set in both branches so a recycled cell never keeps an old highlight.
        if (selectedPosition != null && selectedPosition == position) {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.common_dark_grey));
        }
        return convertView;
    }

    class GridItemHolder {
        TextView nameText;
    }
}
