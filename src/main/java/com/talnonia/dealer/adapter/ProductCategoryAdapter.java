/*
 * Draws each Product as a category chip labelled with its skill name. The row at selectedPosition
 * gets the checked colours and shape, and every other row gets the unchecked ones.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.Product;

import java.util.List;

public class ProductCategoryAdapter extends BaseItemAdapter {
    private Context context;
    /**
     * Index of the highlighted chip. An int field starts at 0, so the first row shows as checked.
     */
    private int selectedPosition;

    public ProductCategoryAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context=context;
    }

    @Override
    protected void bindData(ItemViewHolder itemViewHolder, Object data, int position) {
        bindProduct(itemViewHolder, (Product) data, position);
    }

    protected void bindProduct(ItemViewHolder holder, Product product, int position){
        LinearLayout containerView= (LinearLayout) holder.findChildView(R.id.item_product_category_layout);
        TextView textView=(TextView) holder.findChildView(R.id.item_product_category_text);
        textView.setText(product.getSkillname());
        // Both branches set text colour and background, so a recycled row drops the styling it had
        // for its previous position.
        if(selectedPosition==position){
            textView.setTextColor(ContextCompat.getColor(context,R.color.white));
            containerView.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_item_category_checked));
        }else{
            textView.setTextColor(ContextCompat.getColor(context,R.color.common_dark_grey));
            containerView.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_item_category_unchecked));
        }
    }
}
