/*
 * Lists points of interest as PoiItem objects from the map search library in a ListView-style
 * adapter, showing each item's title and snippet. addItems appends a further batch to the held
 * list, while replaceItems swaps in a new set, and both refresh the list. Rows are recycled
 * through a holder kept in each view's tag.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NearPlaceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference: a non-null list given to the constructor is the same list that addItems
     * and replaceItems later change.
     */
    List<PoiItem> poiItems = new ArrayList<>();

    /**
     * @param context  当前上下文
     * @param poiItems 列表信息
     */
    public NearPlaceAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.inflater = BaseApplication.getLayoutInflater();
        if (poiItems != null) {
            this.poiItems = poiItems;
        } else {
            this.poiItems = new ArrayList<>();
        }
    }

    /**
     * @param items 追加的列表信息
     */
    public void addItems(List<PoiItem> items) {
        // Null input is ignored and no refresh is triggered.
        if (items != null) {
            poiItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * @param items 替换的列表信息
     */
    public void replaceItems(List<PoiItem> items) {
        if (items != null) {
            // Copied before clearing so that passing the held list itself keeps its contents
            // instead of ending up empty.
            List<PoiItem> copy = new ArrayList<>(items);
            this.poiItems.clear();
            this.poiItems.addAll(copy);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (this.poiItems == null) {
            return 0;
        }
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_near_place, null);
            holder = new PoiViewHolder();
            holder.formattedAddressText = (TextView) convertView.findViewById(R.id.tvFormatAddress);
            holder.addressText = (TextView) convertView.findViewById(R.id.tvAddress);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }
        // get address info
        PoiItem model = (PoiItem) getItem(position);
        // 填充数据
        holder.formattedAddressText.setTag(position);
        // Colour and visibility are reset on every bind so a recycled row looks the same whatever
        // it showed before.
        holder.formattedAddressText.setTextColor(Color.parseColor("#333333"));
        holder.addressText.setVisibility(View.VISIBLE);
        // The title fills addressText and the snippet fills formattedAddressText.
        holder.addressText.setText(model.getTitle());
        holder.formattedAddressText.setText(model.getSnippet());
        return convertView;
    }

    private static class PoiViewHolder {
        TextView formattedAddressText;
        TextView addressText;
    }
}
