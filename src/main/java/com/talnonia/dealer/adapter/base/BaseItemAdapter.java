package com.talnonia.dealer.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base ListView/GridView adapter that inflates the layout given by the caller for every row and
 * hands each item to bindData. It keeps its own copy of the items.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    private Context context;
    private int layoutId;
    private List<T> items = new ArrayList<>();

    public BaseItemAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Replaces the items. Goes through addData so subclasses that override it see every list.
     */
    public void updateData(List<T> data) {
        items.clear();
        addData(data);
    }

    /**
     * Appends the items and redraws the list.
     */
    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        bindData(holder, items.get(position), position);
        return convertView;
    }

    protected abstract void bindData(ItemViewHolder holder, T item, int position);

    public static class ItemViewHolder {

        private View rootView;
        private HashMap<Integer, View> viewCache = new HashMap<>();

        public ItemViewHolder(View itemView) {
            this.rootView = itemView;
        }

        /**
         * Looks a child of the row up once and caches it.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findChildView(int id) {
            if (!viewCache.containsKey(id)) {
                viewCache.put(id, rootView.findViewById(id));
            }
            return (V) viewCache.get(id);
        }
    }
}
