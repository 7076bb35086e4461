/*
 * Lets the user pay an order by Alipay or WeChat Pay. The intent supplies the amount, order id,
 * payment info, flag, body and preferred method. readInent shows the amount, preselects a method
 * and builds the Alipay trade number. The two method rows toggle payType and the check marks. The
 * pay button either runs AliPayTask with a notify URL chosen by the flag, or asks the server for
 * WeChat prepay data and hands it to WxPayHelper; after Alipay's refresh callback the screen
 * returns RESULT_OK one second later.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.net.Refreshable;
import com.talnonia.dealer.net.AliPayTask;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.PayInfo;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.WxPayHelper;

/**
 * 支付界面
 */

public class PayActivity extends BaseActivity {
    private static final String TAG = "PayActivity";

    //支付按钮
    private TextView payButton;
    //金额
    private TextView moneyText;
    //支付宝布局
    private RelativeLayout aliLayout;
    //支付宝选中标示
    private ImageView aliCheck;
    //微信支付布局
    private RelativeLayout weChatLayout;
    //微信支付选中标示
    private ImageView weChatCheck;

    /**
     * 总价
     */
    private String TotalPrice;
    /**
     * 支付ID
     */
    private String payId;
    /**
     * 支付信息
     */
    private String payInfo;
    /**
     * 支付方式 0：支付宝 1：微信支付
     */
    private int payType = 0;//默认支付宝
    /**
     * 订单类型标志
     */
    private String payFlag;
    /**
     * 摘要
     */
    private String Body;

    /**
     * Assigned in onCreate; nothing in this class clears it.
     */
    public static PayActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        current = this;

        initViews();

        // readInent must follow initViews because it sets moneyText and both check images.
        readInent();
    }

    private void initViews() {
        initTitleBarSimple("支付订单", null, true, false);
        payButton = (TextView) findViewById(R.id.tvPay);

        moneyText = (TextView) findViewById(R.id.tvMoney);

        aliLayout = (RelativeLayout) findViewById(R.id.ali_pay_layout);
        aliCheck = (ImageView) findViewById(R.id.ali_pay_check_img);

        weChatLayout = (RelativeLayout) findViewById(R.id.we_chat_layout);
        weChatCheck = (ImageView) findViewById(R.id.we_chat_check_img);

        payButton.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        weChatLayout.setOnClickListener(this);
    }

    private void readInent() {
        TotalPrice = getIntent().getStringExtra("totalPrice");
        payId = getIntent().getStringExtra("id");
        payInfo = getIntent().getStringExtra("info");

        moneyText.setText("¥" + TotalPrice);

        String strType = getIntent().getStringExtra("type");
        payFlag = getIntent().getStringExtra("flag");
        Body = getIntent().getStringExtra("body");

        // "ali" selects Alipay; any other value, including a missing one, selects WeChat. The
        // Alipay trade number is payId with a prefix: flag "1" gives "D_", anything else "T_", e.g.
        // id "123" with flag "1" becomes "D_123"; WeChat is sent the plain order id.
        if ("ali".equals(strType)) {
            payType = 0;  //Ali
            aliCheck.setImageResource(R.mipmap.ic_check_mark);
            weChatCheck.setImageResource(R.mipmap.ic_check_unmark);
        } else {
            payType = 1; //wxpay
            aliCheck.setImageResource(R.mipmap.ic_check_unmark);
            weChatCheck.setImageResource(R.mipmap.ic_check_mark);
        }
        if ("1".equals(payFlag)) {
            payId = "D_" + payId;
        } else {
            payId = "T_" + payId;
        }
    }


    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            // Tapping a row only changes the selection; nothing is paid until the pay button is
            // tapped.
            case R.id.ali_pay_layout:
                payType = 0;
                aliCheck.setImageResource(R.mipmap.ic_check_mark);
                weChatCheck.setImageResource(R.mipmap.ic_check_unmark);
                break;

            case R.id.we_chat_layout:
                payType = 1;
                aliCheck.setImageResource(R.mipmap.ic_check_unmark);
                weChatCheck.setImageResource(R.mipmap.ic_check_mark);
                break;

            case R.id.tvPay:
                // Alipay needs a non-empty total price; without one the tap does nothing.
                if (payType == 0) {  //支付宝
                    Log.e(TAG, "OnClick: --------" + payId);
                    if (!StringUtils.isEmpty(TotalPrice)) {
                        startPayment(payId, payInfo, TotalPrice);
                    }

                } else if (payType == 1) { //微信支付
                    // The WeChat prepay URL depends on the flag: "1" uses wxPrepayUrl and "2" uses
                    // ptdWxPrepayUrl. Any other flag leaves the tap with no effect.
                    if ("1".equals(payFlag)) {
                        requestPayInfo(ApiConfig.wxPrepayUrl);

                    } else if ("2".equals(payFlag)) {
                        requestPayInfo(ApiConfig.ptdWxPrepayUrl);

                    }
                }
                break;
        }
    }

    private void startPayment(String outTradeNo, String payInfo, String totalPrice) {
        // Returns without paying when the trade number or the flag is empty; payId always carries
        // a D_ or T_ prefix, so the trade number passed from OnClick is never empty.
        if (TextUtils.isEmpty(outTradeNo)) return;
        String notifyUrl;
        if (StringUtils.isEmpty(payFlag)) {
            return;
        }
        // Flag "1" reports to distributorNotifyUrl; every other non-empty flag, including "2",
        // uses closeAccountCallbackUrl.
        if ("1".equals(payFlag)) {
            notifyUrl = ApiConfig.distributorNotifyUrl;

        } else {
            notifyUrl = ApiConfig.closeAccountCallbackUrl;
        }


        // Body is the description read from the intent. A refresh call is treated as success: it
        // shows a notice, then sets the result and finishes 1000 ms later.
        new AliPayTask(this, payInfo, Body, outTradeNo, totalPrice, notifyUrl, new Refreshable() {

            @Override
            public void refresh() {
                showSuccess("支付成功");

                // The one-second delay leaves the success notice on screen before the activity
                // closes.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess", true);
                        // Callers receive RESULT_OK with isSuccess true; this class sets no other
                        // result.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 1000);

            }
        });

    }

    /**
     * 微信支付
     *
     * @param url 请求地址
     */
    private void requestPayInfo(String url) {
        showLoading("");
        // Sends the order id as the screen was given it, without the Alipay prefix.
        OrderApi.getInstance().getWeChatInfo(this, getIntent().getStringExtra("id"), Body, url, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyResponse<PayInfo> result = new Gson().fromJson(data, new TypeToken<CurrencyResponse<PayInfo>>() {
                }.getType());
                // On success the parsed PayInfo goes straight into a new WxPayHelper, and that
                // constructor is the only call made with it.
                if ("1".equals(result.getCode())) {
                    dismissProgress();
                    new WxPayHelper(PayActivity.this, result.getData());
                } else {
                    showError(result.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showError("网络请求失败");
            }
        });
    }


}
