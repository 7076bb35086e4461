/*
 * Lists coupons the distributor can still claim and claims one when its row is tapped. A
 * successful claim shows a message and posts message 100 to the activity's own Handler one second
 * later; that message reloads the list so the claimed coupon's new state is fetched. onDestroy
 * removes pending messages so the delayed reload cannot run once the activity is gone.
 */
package com.talnonia.dealer.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.CouponAdapter;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CouponInfo;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;

import java.lang.reflect.Type;

/**
 * 待领取优惠券
 */

public class GetCouponActivity extends BaseActivity implements Handler.Callback {
    private ListView listView;
    private CouponAdapter couponAdapter;
    /**
     * Built with this activity as its Handler.Callback, so its messages arrive in handleMessage
     * below.
     */
    private Handler handler;

    @Override
    public void OnClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupon);
        initView();
        loadCoupons();
    }

    private void initView() {
        initTitleBarSimple("待领取", null, true, false);
        listView = (ListView) findViewById(R.id.get_coupon_list);
        couponAdapter = new CouponAdapter(this, null, R.layout.item_discount_coupon);
        listView.setAdapter(couponAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's position is used directly as the adapter index, so rows and
                // adapter items line up one to one here.
                CouponInfo couponInfo = (CouponInfo) couponAdapter.getItem(i);
                receiveCoupon(couponInfo.getId());
            }
        });
        handler = new Handler(this);
    }

    private void loadCoupons() {
        showLoading("");
        AccountService.getInstance().searchUnclaimedCoupon(this, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<CurrencyDataArray<CouponInfo>>() {
                }.getType();
                CurrencyDataArray<CouponInfo> result = new Gson().fromJson(response, type);
                if ("1".equals(result.getCode())) {
                    // Type 3 is set before the rows. It differs from the status values 0 to 2 that
                    // DiscountCouponActivity passes to the same adapter class.
                    couponAdapter.setType(3);
                    couponAdapter.updateData(result.getData());
                    dismissProgress();
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    private void receiveCoupon(String couponId) {
        showLoading("");
        // The claim sends the distributor id, the user's name and the coupon id; only code "1"
        // counts as success.
        AccountService.getInstance().getCoupon(this, getUser().getDistributorid(), getUser().getName(), couponId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse result = new Gson().fromJson(response, CurrencyResponse.class);
                if ("1".equals(result.getCode())) {
                    showSuccess("领取成功");
                    handler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                loadCoupons();
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well after this callback.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that a claim made under a second before leaving does
        // not call loadCoupons on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
