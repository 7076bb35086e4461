/*
 * Shows product categories as a selectable list in which one row, at selectedIndex, is drawn as
 * checked and the rest as unchecked. Changing the selection rebinds every row.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ProductInfo;

import java.util.List;

public class ProductCategoryAdapter2 extends BaseItemAdapter<ProductInfo> {

    /**
     * Defaults to 0, so the first row shows as selected before any call. The value is not
     * range-checked, and an index with no row highlights nothing.
     */
    private int selectedIndex;
    private Context context;

    public ProductCategoryAdapter2(Context context, List<ProductInfo> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    /**
     * notifyDataSetChanged rebinds all rows, so both the old and the new selected rows redraw.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    protected void bindData(ItemViewHolder holder, ProductInfo item, int position) {
        bindCategory(holder, item, position);
    }

    protected void bindCategory(ItemViewHolder holder, ProductInfo item, int position) {

        TextView categoryName = (TextView) holder.findChildView(R.id.item_trade_category_text);
        LinearLayout categoryLl = (LinearLayout) holder.findChildView(R.id.item_trade_category_layout);
        categoryName.setText(item.getPlatform_service_name());

        // Both branches set text colour and background, so a recycled row never keeps the other
        // state.
        if (selectedIndex == position) {
            //选中
            categoryName.setTextColor(ContextCompat.getColor(context, R.color.white));
            categoryLl.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_item_category_checked));
        } else {
            categoryName.setTextColor(ContextCompat.getColor(context, R.color.common_dark_grey));
            categoryLl.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_item_category_unchecked));
        }
    }
}
