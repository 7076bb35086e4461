/*
 * Binds each ServiceOrder to an order card showing demand date, end address, product and quantity,
 * service name and a status label. The start-address row appears only for delivery and relocation
 * service names. The status code string is mapped to a label and colour, and cancelled codes get a
 * different colour from all the others.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.ServiceOrder;

import java.util.List;

public class ServiceOrderAdapter extends BaseItemAdapter {
  private Context context;

  public ServiceOrderAdapter(Context context, List list, int layoutId) {
    super(context, list, layoutId);
    this.context=context;
  }

  @Override
  protected void bindData(ItemViewHolder itemViewHolder, Object data, int position) {
    bindServiceOrder(itemViewHolder, (ServiceOrder) data, position);
  }

  protected void bindServiceOrder(ItemViewHolder holder, ServiceOrder order, int position) {
    TextView tvTime = (TextView) holder.findChildView(R.id.tvTime);
    TextView tvStatus = (TextView) holder.findChildView(R.id.tvStatus);
    TextView tvStart = (TextView) holder.findChildView(R.id.tvStart);
    LinearLayout llStart = (LinearLayout) holder.findChildView(R.id.llStart);
    TextView tvEnd = (TextView) holder.findChildView(R.id.tvEnd);
    TextView tvGoods = (TextView) holder.findChildView(R.id.tvGoods);
    LinearLayout llTip = (LinearLayout) holder.findChildView(R.id.llTip);
    TextView tvPrice = (TextView) holder.findChildView(R.id.tvPrice);
    TextView type = (TextView) holder.findChildView(R.id.my_pool_install_type);

    tvTime.setText(order.getDemanddate());
    tvEnd.setText(order.getEndaddress());
    // delivery and relocation services also show a start address
    if ("只送".equals(order.getServername()) || "送装".equals(order.getServername())
        || "移机".equals(order.getServername()) || "移内机".equals(order.getServername())
        || "移外机".equals(order.getServername())) {
      llStart.setVisibility(View.VISIBLE);

      tvStart.setText(order.getBeginaddress());
    } else {
      llStart.setVisibility(View.GONE);
    }
    // E.g. product "Fan" with number 2 shows "Fan x2".
    tvGoods.setText(order.getProductname() + " x" + order.getNumber());
    type.setText(order.getServername());
    // A switch on a String needs orderstatus to be non-null. A code not listed, such as "9" or
    // "10", sets neither text nor colour, so a recycled card keeps its previous status.
    switch (order.getOrderstatus()) {
      // Maps codes to labels: 0 awaiting grab, 2 bidding, 1/3/7 awaiting service, 4 in service, 5
      // awaiting payment, 6/15 completed, and 8 and 11 to 14 cancelled.
      case "0":
        tvStatus.setText("待抢单");
        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_top_bar));
        break;
      case "2":
        tvStatus.setText("竞价中");
        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_top_bar));
        break;
      case "7":
      case "1":
      case "3":
        tvStatus.setText("待服务");
        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_top_bar));
        break;
      case "4":
        tvStatus.setText("服务中");
        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_top_bar));
        break;
      case "5":
        tvStatus.setText("待支付");
        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_top_bar));
        break;
      case "6":
      case "15":
        tvStatus.setText("已完成");
        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.common_top_bar));
        break;
      case "8":
      case "11":
      case "12":
      case "13":
      case "14":
        // Cancelled is the only label drawn in shopping_text; every other label uses
        // common_top_bar.
        tvStatus.setText("已取消");
        tvStatus.setTextColor(ContextCompat.getColor(context,R.color.shopping_text));
        break;
    }
  }
}
