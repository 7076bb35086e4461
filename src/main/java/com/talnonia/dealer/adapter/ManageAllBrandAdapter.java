/*
 * Binds ManageAllBrand entries into BaseItemAdapter rows, showing each brand's name and a checked
 * or unchecked icon chosen from the model's isChecked flag on every bind.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ManageAllBrand;

import java.util.List;

public class ManageAllBrandAdapter extends BaseItemAdapter {

    /**
     * @param context       上下文
     * @param items         列表项
     * @param itemLayoutRes 布局
     */
    public ManageAllBrandAdapter(Context context, List items, int itemLayoutRes) {
        super(context, items, itemLayoutRes);
    }

    @Override
    protected void bindData(ItemViewHolder viewHolder, Object item, int position) {
        bindBrand(viewHolder, (ManageAllBrand) item, position);
    }

    /**
     * 绑定数据
     */
    protected void bindBrand(ItemViewHolder holder, ManageAllBrand brand, int position) {
        // 按钮对象
        ImageView flagIv = (ImageView) holder.findChildView(R.id.info_checked_iv);
        TextView nameTv = (TextView) holder.findChildView(R.id.info_Name_tv);
        nameTv.setText(brand.getName());
        // 判断是否显示按钮选中样式
        if (brand.isChecked()) {
            // The state icon goes into the view's background, not its image source. Because the
            // flag is read fresh on each bind, a recycled row never keeps the icon of its previous
            // item.
            flagIv.setBackgroundResource(R.mipmap.ic_blue_checked);
        } else {
            flagIv.setBackgroundResource(R.mipmap.ic_unchecked);
        }
    }
}
