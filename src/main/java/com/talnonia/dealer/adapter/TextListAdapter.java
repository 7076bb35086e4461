/*
 * Shows plain strings as a list in which the row at selectedIndex gets a different text colour.
 * Each row's view also carries its string as a tag.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;

import java.util.List;

public class TextListAdapter extends BaseItemAdapter<String> {

    /**
     * Defaults to 0, so the first row is marked until setSelectedIndex is called.
     */
    private int selectedIndex;
    private Context context;

    public TextListAdapter(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(ItemViewHolder holder, String item, int position) {
        bindText(holder, item, position);
    }

    protected void bindText(ItemViewHolder holder, String item, int position) {

        TextView textTv = (TextView) holder.findChildView(R.id.tvItemName);
        textTv.setText(item);
        // Storing the string as the tag lets code that only has the view read the item back.
        textTv.setTag(item);

        // Example: with selectedIndex 2, row 2 is dark grey and every other row uses the top-bar
        // colour.
        if (selectedIndex == position) {
            textTv.setTextColor(ContextCompat.getColor(context, R.color.common_dark_grey));
        } else {
            textTv.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
        }
    }
}
