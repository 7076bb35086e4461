/*
 * Shows product categories as rows and styles the row at selectedIndex as checked, with white text
 * and the checked background, and every other row as unchecked. The check compares positions only
 * and does not read the Category item.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Category;

import java.util.List;

public class CategoryAdapter extends BaseItemAdapter {
    private Context context;
    /**
     * Java starts this at 0, so the first row shows as checked.
     */
    private int selectedIndex;

    public CategoryAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    @Override
    protected void bindData(ItemViewHolder holder, Object item, int position) {

        renderCategory(holder, (Category) item, position);
    }

    protected void renderCategory(ItemViewHolder holder, Category item, int position) {
        LinearLayout categoryBackgroud = (LinearLayout) holder.findChildView(R.id.item_product_category_layout);
        TextView categoryTxt = (TextView) holder.findChildView(R.id.item_product_category_text);
        categoryTxt.setText(item.getCategoryname());
        // Both branches set text color and background, so a recycled row never keeps the other
        // state's look.
        if (selectedIndex == position) {
            categoryTxt.setTextColor(ContextCompat.getColor(context, R.color.white));
            categoryBackgroud.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_item_category_checked));
        } else {
            categoryTxt.setTextColor(ContextCompat.getColor(context, R.color.common_dark_grey));
            categoryBackgroud.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_item_category_unchecked));
        }
    }
}
