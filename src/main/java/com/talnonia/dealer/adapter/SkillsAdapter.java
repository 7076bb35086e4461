/*
 * Lists skills as a selectable list, with the row at selectedIndex drawn checked and the rest
 * unchecked. It uses the same row view ids as the category list. Setting the index redraws all
 * rows.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Skills;

import java.util.List;

public class SkillsAdapter extends BaseItemAdapter<Skills> {

    /**
     * Defaults to 0, so the first skill appears selected until setSelectedIndex is called, and the
     * value is not range-checked.
     */
    private int selectedIndex;
    private Context context;

    public SkillsAdapter(Context context, List<Skills> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
    }

    /**
     * notifyDataSetChanged makes both the previously and newly selected rows rebind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(ItemViewHolder holder, Skills item, int position) {
        bindSkill(holder, item, position);
    }

    protected void bindSkill(ItemViewHolder holder, Skills item, int position) {

        LinearLayout skillLl = (LinearLayout) holder.findChildView(R.id.item_trade_category_layout);
        TextView skillTv = (TextView) holder.findChildView(R.id.item_trade_category_text);

        skillTv.setText(item.getSkillname());

        // Colour and background are set in both branches, so recycled rows always match the
        // current selection.
        if (selectedIndex == position) {
            skillTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            skillLl.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_item_category_checked));
        } else {
            skillTv.setTextColor(ContextCompat.getColor(context, R.color.common_dark_grey));
            skillLl.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_item_category_unchecked));
        }
    }
}
