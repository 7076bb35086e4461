/*
 * Binds ManageProduct rows (skill name and brand text) into a BaseItemAdapter list and turns the
 * two text buttons in each row into callbacks. The set-brand and delete buttons only report the
 * row's position to ProductActionListener. The adapter changes no data itself, so the listener has
 * to update the list and refresh it.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ManageProduct;

import java.util.List;

public class ManageProductAdapter extends BaseItemAdapter {

    /**
     * May be null, in which case both buttons do nothing when tapped.
     */
    private ProductActionListener listener;


    public ManageProductAdapter(Context context, List<ManageProduct> items, int itemLayoutRes, ProductActionListener listener) {
        super(context, items, itemLayoutRes);
        this.listener = listener;
    }

    @Override
    protected void bindData(ItemViewHolder viewHolder, Object item, int position) {
        bindProduct(viewHolder, (ManageProduct) item, position);
    }

    /**
     * 绑定数据
     */
    protected void bindProduct(ItemViewHolder holder, ManageProduct manageProduct, final int position) {
        // 按钮对象
        TextView nameTv = (TextView) holder.findChildView(R.id.manage_product_tv);
        TextView brandTv = (TextView) holder.findChildView(R.id.manage_brand_tv);
        TextView brandSetTv = (TextView) holder.findChildView(R.id.manage_set_brand_tv);
        TextView deleteTv = (TextView) holder.findChildView(R.id.manage_delete_tv);
        nameTv.setText(manageProduct.getSkillname());
        brandTv.setText(manageProduct.getBrandStr());
        // Both handlers report the position captured at bind time. After onDelete removes a row,
        // the list must be refreshed before those positions match the list again.
        brandSetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSetBrand(position);
                }
            }
        });
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
    }

    public interface ProductActionListener {

        /**
         * 设置品牌
         *
         * @param position position
         */
        void onSetBrand(int position);

        /**
         * 删除商品
         *
         * @param position position
         */
        void onDelete(int position);
    }
}
