/*
 * Lets the user recharge 牛币 by Alipay or WeChat, or go on to card recharge. On creation, two
 * AccountService requests run. One fills the promotion text. The other reveals the Alipay, WeChat
 * and card rows. The pay button checks three things in order: a payment method is chosen, the
 * agreement is checked, and the count is nonzero. It then asks AccountService for an order and
 * hands it to AliPayTask or WxPayHelper. After an Alipay refresh callback, message 100 is posted
 * to the activity's own Handler, and handleMessage finishes the activity one second later.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.PayInfo;
import com.talnonia.dealer.model.PayWay;
import com.talnonia.dealer.model.PayWays;
import com.talnonia.dealer.model.RechargeActive;
import com.talnonia.dealer.model.RechargeActives;
import com.talnonia.dealer.model.RechargeInfo;
import com.talnonia.dealer.net.AliPayTask;
import com.talnonia.dealer.net.Refreshable;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.ui.login.ServiceAgreementActivity;
import com.talnonia.dealer.utils.DecimalInputFilter;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.utils.WxPayHelper;

import java.util.List;

/**
 * Implements Handler.Callback so the delayed message 100 that follows a successful Alipay payment
 * reaches handleMessage on this activity.
 */
public class RechargeActivity extends BaseActivity implements Handler.Callback {
    /**
     * Set to the latest created instance in onCreate; cleared in onDestroy if it still holds that instance.
     */
    public static RechargeActivity instance = null;

    /**
     * Holds the count to buy. DecimalInputFilter is set on it in initViews, but the pay check
     * still turns any text containing "." into an invalid count.
     */
    private EditText numberEt;

    private TextView argumentTv;

    private RelativeLayout aliLayout;
    private ImageView aliCheckImg;

    private RelativeLayout weChatLayout;
    private ImageView weChatCheckImg;

    private TextView payTv;

    /**
     * Must be checked before the pay button proceeds. Tapping noticeTv toggles it as well.
     */
    private CheckBox agreementCb;
    private TextView noticeTv;

    /**
     * Hidden when the promotion list comes back empty. Otherwise activeTv shows one line per
     * promotion.
     */
    private LinearLayout activeLayout;
    private TextView activeTv;

    /**
     * Opens CardRechargeActivity. It is made visible only when the pay-way list contains id 3.
     */
    private RelativeLayout cardLayout;

    /**
     * Created in initViews with this activity as callback, so it must exist before the Alipay
     * refresh posts message 100.
     */
    private Handler handler;
    private enum PayMethod{ALI, WX, NONE}
    /**
     * Stays NONE until the Alipay or WeChat row is tapped. The pay click rejects NONE.
     */
    private PayMethod payMethod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Set before the views and requests start, so the static reference is available while they
        // are in flight.
        instance = this;

        initViews();

        // Both requests are started here and each calls showLoading. loadPayWays never calls
        // dismissProgress itself, even on success.
        loadActives();
        loadPayWays();
    }

    @Override
    protected void onDestroy() {
        // Compares before clearing, so an older instance destroyed after a newer one was created
        // leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        initTitleBarSimple("充值牛币", null, true, false);

        numberEt = findViewById(R.id.recharge_number_et);

        argumentTv = findViewById(R.id.recharge_argument_tv);

        aliLayout = findViewById(R.id.recharge_ali_layout);
        aliCheckImg = findViewById(R.id.recharge_ali_check_img);
        weChatLayout = findViewById(R.id.recharge_we_chat_layout);
        weChatCheckImg = findViewById(R.id.recharge_we_chat_check_img);

        payTv = findViewById(R.id.recharge_pay_tv);

        agreementCb = findViewById(R.id.recharge_agreement_cb);
        noticeTv = findViewById(R.id.recharge_notice_tv);

        activeLayout = findViewById(R.id.recharge_active_layout);
        activeTv = findViewById(R.id.recharge_active_tv);

        cardLayout = findViewById(R.id.recharge_card_layout);

        // Replaces any filters already on the field with the single DecimalInputFilter.
        InputFilter[] filters = {new DecimalInputFilter()};
        numberEt.setFilters(filters);

        // Six views are routed to OnClick: the agreement link, both payment rows, the pay button,
        // the notice text and the card row.
        argumentTv.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        weChatLayout.setOnClickListener(this);
        payTv.setOnClickListener(this);
        noticeTv.setOnClickListener(this);
        cardLayout.setOnClickListener(this);

        handler = new Handler(this);
        payMethod = PayMethod.NONE;
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_argument_tv:
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                // The "NB" type extra is passed to ServiceAgreementActivity.
                intent.putExtra("type", "NB");
                startActivity(intent);
                break;
            case R.id.recharge_ali_layout: {
                // Choosing a row marks its image and unmarks the other, so exactly one method
                // shows as selected.
                payMethod = PayMethod.ALI;
                aliCheckImg.setImageResource(R.mipmap.ic_check_mark);
                weChatCheckImg.setImageResource(R.mipmap.ic_check_unmark);
                break;
            }
            case R.id.recharge_we_chat_layout:
                payMethod = PayMethod.WX;
                aliCheckImg.setImageResource(R.mipmap.ic_check_unmark);
                weChatCheckImg.setImageResource(R.mipmap.ic_check_mark);
                break;
            case R.id.recharge_notice_tv:
                // Lets the notice text act as a second toggle for the agreement checkbox.
                agreementCb.setChecked(!agreementCb.isChecked());
                break;
            case R.id.recharge_card_layout:
                startActivity(new Intent(this, CardRechargeActivity.class));
                break;
            case R.id.recharge_pay_tv: {
                // Each failed check shows an error and returns before any request, so no order is
                // created.
                if (payMethod == PayMethod.NONE) {
                    showError("请选择充值方式");
                    return;
                }
                if (!agreementCb.isChecked()) {
                    showError("请阅读并同意牛币协议说明");
                    return;
                }
                String str_count = StringUtils.getTrimmedText(numberEt);
                // An empty or non-whole field becomes 0 and is rejected below as an invalid count.
                long count = StringUtils.isEmpty(str_count) || str_count.contains(".") ? 0 : Long.valueOf(str_count);
                if (count == 0) {
                    showError("请输入正确的数量");
                    return;
                }
                // The two services take different amounts. For a count of 5, Alipay is sent "5"
                // and WeChat is sent "500".
                switch (payMethod) {
                    case ALI:
                        requestAliRecharge(String.valueOf(count));
                        break;
                    case WX:
                        requestWxRecharge(String.valueOf(100 * count));
                        break;
                }
                break;
            }
        }
    }

    /**
     * 请求支付宝接口
     */
    private void requestAliRecharge(final String amount) {
        // dismissProgress is called only when the response code is "1". The error paths go through
        // showError or showFailure instead.
        showLoading("");
        // Same rechargeAdd call as RemittanceInfoActivity, but with empty account and image ids
        // and "0" in place of "2".
        AccountService.getInstance().rechargeAdd(this, amount,
                getUser().getDistributorid(), getUser().getName(),
                "", "0", "", new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyResponse<RechargeInfo> response = new Gson()
                                .fromJson(result, new TypeToken<CurrencyResponse<RechargeInfo>>() {}.getType());
                        if ("1".equals(response.getCode())) {
                            dismissProgress();
                            // The order's id from RechargeInfo and the same amount string are
                            // passed on to build the Alipay payment.
                            showPayConfirm(response.getData(), amount);
                        } else {
                            showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailed() {
                        showFailure("网络请求失败");
                    }
                });
    }

    /**
     * 确认支付
     */
    private void showPayConfirm(final RechargeInfo rechargeInfo, final String amount) {
        // Subject and body both embed the distributor name and amount. For an amount of "5", the
        // body is that name followed by "牛币充值5元".
        new AliPayTask(this, "销售商" + getUser().getDistributorname() + "牛币充值" + amount,
                getUser().getDistributorname() + "牛币充值" + amount + "元", rechargeInfo.getId(), amount,
                ApiConfig.rechargeCallbackUrl, new Refreshable() {
            @Override
            public void refresh() {
                showSuccess("充值成功");
                // Waits one second after the success message, then handleMessage finishes the
                // activity.
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        });
    }

    /**
     * Receives the count already multiplied by 100 from OnClick.
     */
    private void requestWxRecharge(final String amount) {
        showLoading("");
        AccountService.getInstance().rechargeWx(this, amount,
                getUser().getDistributorid(), getUser().getName(), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        CurrencyResponse<PayInfo> response = new Gson()
                                .fromJson(result, new TypeToken<CurrencyResponse<PayInfo>>() {}.getType());
                        if ("1".equals(response.getCode())) {
                            dismissProgress();
                            // The PayInfo from the response is passed straight to WxPayHelper. No
                            // finish or success message is scheduled here.
                            new WxPayHelper(RechargeActivity.this, response.getData());
                        } else {
                            showError(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailed() {
                        showFailure("网络请求失败");
                    }
                });
    }

    /**
     * Fetches promotion tiers for the distributor and shows them as "满X送Y" lines or hides the
     * promotion block.
     */
    private void loadActives() {
        showLoading("");
        AccountService.getInstance().activateCharge(this, getUser().getDistributorid(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<RechargeActives> response = new Gson()
                        .fromJson(result, new TypeToken<CurrencyResponse<RechargeActives>>() {}.getType());
                if ("1".equals(response.getCode())) {
                    dismissProgress();
                    List<RechargeActive> actives = response.getData().getVoucherSpecialMoneyLis();
                    // Builds one line per tier joined by newlines. Two tiers of 100/10 and 200/30
                    // give "满100送10\n满200送30".
                    if (actives.size() > 0) {
                        String string = "";
                        for (int i = 0; i < actives.size(); i++) {
                            if (i != 0) string += "\n";
                            string += "满" + actives.get(i).getTopmoney() + "送" + actives.get(i).getReturnmoney();
                        }
                        activeTv.setText(string);
                    } else {
                        activeLayout.setVisibility(View.GONE);
                    }
                } else {
                    showError(response.getMessage());
                }
            }

            @Override
            public void onFailed() {
                // Unlike the other requests, a network failure here shows a toast and dismisses
                // the loading indicator.
                ToastUtils.show(context, "网络请求失败");
                dismissProgress();
            }
        });
    }

    private void loadPayWays() {
        showLoading("");
        // Each returned pay way reveals one row. Ids 1, 2 and 3 map to Alipay, WeChat and card,
        // and any other id is ignored.
        AccountService.getInstance().getPayWays(this, "0", new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<PayWays> response = new Gson()
                        .fromJson(result, new TypeToken<CurrencyResponse<PayWays>>() {}.getType());
                if ("1".equals(response.getCode())) {
                    List<PayWay> ways = response.getData().getDataList();
                    for (PayWay way : ways) {
                        if (1 == way.getId()) {
                            aliLayout.setVisibility(View.VISIBLE);
                        } else if (2 == way.getId()) {
                            weChatLayout.setVisibility(View.VISIBLE);
                        } else if (3 == way.getId()) {
                            cardLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    showError(response.getMessage());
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
        // Message 100 is only posted after a successful Alipay refresh. Any other message is
        // ignored.
        if (msg.what == 100) {
            finish();
        }
        // Returns false, so the message is not reported as handled.
        return false;
    }
}
