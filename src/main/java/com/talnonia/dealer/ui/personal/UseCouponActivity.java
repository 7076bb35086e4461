/*
 * Lists the coupons usable for an order and returns the chosen one to the calling screen. onCreate
 * loads type 0 coupons for the distributor and the intent's orderId. Tapping a row compares the
 * coupon amount with the intent's "money" extra. Only when the coupon is strictly smaller does it
 * set a result with the id, name and amount and finish.
 */
package com.talnonia.dealer.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.CouponAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CouponInfoList;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;

/**
 * 优惠券选择页面
 */
public class UseCouponActivity extends BaseActivity {

    private ListView couponList;
    private TextView emptyNotice;

    private CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        initView();
        loadCoupons(0);
    }

    private void initView(){
        initTitleBarSimple("使用优惠券",null,true,false);

        couponList=(ListView)findViewById(R.id.use_coupon_list);
        emptyNotice=(TextView)findViewById(R.id.no_coupon_notice_tv);

        couponAdapter=new CouponAdapter(this,null, R.layout.item_discount_coupon);
        couponList.setAdapter(couponAdapter);
        // ListView shows emptyNotice on its own whenever the adapter has no rows, so no manual
        // toggling is needed.
        couponList.setEmptyView(emptyNotice);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing or empty "money" counts as 0, and likewise an empty amount counts as
                // 0.
                double money = StringUtils.isEmpty((CharSequence) UseCouponActivity.this.getIntent().getStringExtra("money")) ? 0 : Double.valueOf(UseCouponActivity.this.getIntent().getStringExtra("money"));

                double Amount = StringUtils.isEmpty((CharSequence) couponAdapter.getItem(position).getAmount()) ? 0 : Double.valueOf(couponAdapter.getItem(position).getAmount());
                // The coupon must be strictly less than the payment. With money "50", a coupon of
                // "50" is refused and a coupon of "20" is accepted.
                if (money<=Amount) {
                    ToastUtils.show(UseCouponActivity.this,"优惠券折抵金额必须小于实际支付金额，请选择其他优惠券或返回支付页面！");
                    return;
                }


                Intent i=new Intent();
                i.putExtra("couponId", couponAdapter.getItem(position).getId());
                i.putExtra("couponName",couponAdapter.getItem(position).getVouchername());
                i.putExtra("couponAmount",couponAdapter.getItem(position).getAmount());
                // -1 is Activity.RESULT_OK. The amount is passed back as the original string, not
                // the parsed double.
                setResult(-1, i);
                finish();
            }
        });
    }

    /**
     * 加载优惠券列表
     */
    private void loadCoupons(final int type){
        // type is sent as a string such as "0". orderId comes straight from the intent extra.
        showLoading("");
        String orderId = getIntent().getStringExtra("orderId");
        AccountService.getInstance().searchCouponByStatus(this, type + "", getUser().getDistributorid(), orderId,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<CouponInfoList> data=new Gson().fromJson(result,new TypeToken<CurrencyResponse<CouponInfoList>>(){}.getType());
                if("1".equals(data.getCode())){
                    // The adapter is given the type together with the new list. The loading dialog
                    // is dismissed only on success.
                    couponAdapter.setType(type);
                    couponAdapter.updateData(data.getData().getList());
                    dismissProgress();
                }else{
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public void OnClick(View v) {

    }
}
