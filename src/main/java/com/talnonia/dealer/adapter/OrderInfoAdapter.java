/*
 * Binds OrderInfo items into order-list rows: user name, product, model, quantity, amount,
 * creation time and a status label. The status code string picks both the label and its colour.
 * Red marks states still in progress and grey marks completed or cancelled orders.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.OrderInfo;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderInfoAdapter extends BaseItemAdapter {

    private Context context;

    /**
     * @param context       上下文
     * @param items         列表项
     * @param itemLayoutRes 布局
     */
    public OrderInfoAdapter(Context context, List items, int itemLayoutRes) {
        super(context, items, itemLayoutRes);
        this.context = context;
    }

    @Override
    protected void bindData(ItemViewHolder viewHolder, Object item, int position) {
        bindOrder(viewHolder, (OrderInfo) item, position);
    }

    /**
     * 订单数据
     */
    protected void bindOrder(ItemViewHolder holder, OrderInfo orderInfo, int position) {
        // 按钮对象
        TextView orderUserTv = (TextView) holder.findChildView(R.id.item_order_user_txt);
        TextView orderStatusTv = (TextView) holder.findChildView(R.id.item_order_state);
        TextView orderCategoryTv = (TextView) holder.findChildView(R.id.item_order_category_txt);
        TextView orderModelTv = (TextView) holder.findChildView(R.id.item_order_model_txt);
        TextView orderNumberTv = (TextView) holder.findChildView(R.id.item_order_number_txt);
        TextView orderSellMoneyTv = (TextView) holder.findChildView(R.id.item_order_sell_money);
        TextView orderTimeTv = (TextView) holder.findChildView(R.id.item_order_time);
        // getGoodstatus must not be null, because a switch on a null String throws. A code outside
        // 0 to 5 matches no case, so the status text and colour keep whatever the view already
        // showed, which on a recycled row is the previous order's status.
        switch (orderInfo.getGoodstatus()) {
            case "0": // 未发货
                orderStatusTv.setText("未发货");
                orderStatusTv.setTextColor(Color.RED);
                break;
            case "1": // 已发货
                orderStatusTv.setText("已发货");
                orderStatusTv.setTextColor(Color.RED);
                break;
            case "2": // 已完成
                orderStatusTv.setText("已完成");
                // The finished states use a grey colour from resources, which ContextCompat reads
                // through the stored context.
                orderStatusTv.setTextColor(ContextCompat.getColor(context, R.color.login_text_grey));
                break;
            case "3": // 已取消
                orderStatusTv.setText("已取消");
                orderStatusTv.setTextColor(ContextCompat.getColor(context, R.color.login_text_grey));
                break;
            case "4": // 退货
                orderStatusTv.setText("退货中");
                orderStatusTv.setTextColor(Color.RED);
                break;
            case "5": // 准备发货
                orderStatusTv.setText("准备发货");
                orderStatusTv.setTextColor(Color.RED);
                break;
        }
        orderUserTv.setText(orderInfo.getUsername());
        orderCategoryTv.setText(orderInfo.getProductname());
        orderModelTv.setText(orderInfo.getModelsname());
        // The quantity is prefixed with x, so a number of 3 shows as x3.
        orderNumberTv.setText("x" + orderInfo.getNumber());
        orderTimeTv.setText(orderInfo.getCreatetime());
        // The amount is shown exactly as the model returns it, with no formatting here.
        orderSellMoneyTv.setText(orderInfo.getAmoutNum());
    }
}
