/*
 * Renders one coupon row of a list. bindData passes each CouponInfo to bindCoupon, which first
 * styles the money block, flag, stamp and status views for the adapter's single mode and then
 * fills in the coupon's texts. The mode is held on the adapter and not on each coupon, so every
 * row bound after setType shares one look.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.CouponInfo;

import java.util.List;

public class CouponAdapter extends BaseItemAdapter<CouponInfo>{

    /**
     * Kept from the constructor so bindCoupon can resolve colour resources through ContextCompat.
     */
    private Context context;

    /**
     * 0表示未使用,1表示已使用,2表示已过期,3表示领取
     */
    private int type;


    /**
     * Only stores the mode. Rows already on screen keep their old styling until they are bound
     * again.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void bindData(ItemViewHolder holder, CouponInfo data, int position) {
        bindCoupon(holder, (CouponInfo)data, position);
    }

    /**
     * The list is raw, so the CouponInfo element type is not checked here. A wrong element type
     * surfaces only as a cast failure when a row is bound.
     */
    public CouponAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    protected void bindCoupon(final ItemViewHolder holder, CouponInfo couponInfo, final int position) {

        RelativeLayout couponMoneyRl = holder.findChildView(R.id.coupon_money_rl);
        TextView couponMoneyTv = holder.findChildView(R.id.coupon_money_tv);
        TextView couponMoneyTypeTv = holder.findChildView(R.id.coupon_money_type_tv);
        TextView couponFlagTv = holder.findChildView(R.id.coupon_flag_tv);
        TextView nameTv = holder.findChildView(R.id.coupon_name_tv);
        TextView statusTv = holder.findChildView(R.id.coupon_status_tv);
        TextView describeTv = holder.findChildView(R.id.coupon_describe_tv);
        TextView validityTv = holder.findChildView(R.id.coupon_validity_tv);
        TextView endTimeTv = holder.findChildView(R.id.coupon_end_time_tv);
        TextView stampTv = holder.findChildView(R.id.coupon_stamp_tv);

        // Only modes 0 to 3 are handled. Any other value matches no case, so the backgrounds,
        // stamp and status views keep whatever state the reused row view already had.
        switch (type) {
            case 0://未使用
                couponMoneyRl.setBackgroundResource(R.color.common_top_bar);
                couponFlagTv.setBackgroundResource(R.color.common_top_bar);
                stampTv.setVisibility(View.GONE);
                statusTv.setText(couponInfo.getUsetypestr());
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.hint_text));
                statusTv.setBackgroundResource(R.color.white_lucency);
                statusTv.setVisibility(View.VISIBLE);
                break;
            // Cases 1 and 2 differ only in the text written to the flag and the stamp. Both grey
            // out the money block and hide the status view.
            case 1://已使用
                couponMoneyRl.setBackgroundResource(R.color.hint_text);
                couponFlagTv.setBackgroundResource(R.color.hint_text);
                couponFlagTv.setText("已使用");
                stampTv.setText("已使用");
                stampTv.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.GONE);
                break;
            case 2://已过期
                couponMoneyRl.setBackgroundResource(R.color.hint_text);
                couponFlagTv.setBackgroundResource(R.color.hint_text);
                couponFlagTv.setText("已过期");
                stampTv.setText("已过期");
                stampTv.setVisibility(View.VISIBLE);
                statusTv.setVisibility(View.GONE);
                break;
            // Mode 3 turns the status view into a filled button with white text and a fixed label,
            // in place of the coupon's own status string used in mode 0.
            case 3:
                couponMoneyRl.setBackgroundResource(R.color.common_top_bar);
                couponFlagTv.setBackgroundResource(R.color.common_top_bar);
                stampTv.setVisibility(View.GONE);
                statusTv.setText("点击领取");
                statusTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                statusTv.setBackgroundResource(R.color.common_top_bar);
                statusTv.setVisibility(View.VISIBLE);
                break;

        }

        // %1$s formats the first argument as a string, so an amount of 50 is shown as ¥50. No
        // decimal formatting is applied here.
        couponMoneyTv.setText(String.format("¥%1$s", couponInfo.getAmount()));
        couponMoneyTypeTv.setText(couponInfo.getTypestr());
        nameTv.setText(couponInfo.getVouchername());
        describeTv.setText(couponInfo.getVoucherremark());
        // Only the begin time gets the label prefix. The end time goes into its own view exactly
        // as returned.
        validityTv.setText(String.format("有效期:%1$s", couponInfo.getBegintimeStr()));
        endTimeTv.setText(couponInfo.getEndtimeStr());
    }
}
