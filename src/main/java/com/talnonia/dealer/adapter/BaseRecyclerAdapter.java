/*
 * Generic RecyclerView adapter that inflates one layout for every row and wraps it in a
 * BaseViewHolder that caches child-view lookups. Creation runs onCreateViewHolder → createHolder.
 * Binding runs onBindViewHolder → bindHolder → bindItem, which subclasses implement to fill the
 * row from the item at that position. setItems replaces the contents and refreshes the whole list.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    private Context context;
    private int layoutId;
    /**
     * Holds the caller's list itself when one is given, not a copy. setItems clears and refills
     * this same list, so the caller's list changes too.
     */
    private List<T> items;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made for this adapter.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        bindHolder(baseViewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;

        // A null list becomes an empty one, so items is never null after construction and
        // getItemCount returns 0.
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    public void setItems(List<T> items) {
        // A null list is ignored and triggers no refresh. The new items are copied before clear
        // runs, so passing the adapter's own list keeps its contents.
        if (items != null) {
            List<T> newItems = new ArrayList<>(items);
            this.items.clear();
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @NonNull
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        return holder;
    }

    public void bindHolder(@NonNull BaseViewHolder holder, int position) {
        bindItem(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    protected abstract void bindItem(BaseViewHolder holder, T item, int position);

    /**
     * Caches child views by id so that repeated binds of a recycled row avoid findViewById.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private HashMap<Integer, View> viewCache;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.viewCache = new HashMap<>();
        }

        public View findChildView(int id) {
            View view;
            // containsKey is used rather than a null check from get, so an id not in the layout is
            // searched once and its null result is then returned from the cache.
            if (viewCache.containsKey(id)) {
                view = viewCache.get(id);
            } else {
                view = rootView.findViewById(id);
                viewCache.put(id, view);
            }

            return view;
        }
    }
}
