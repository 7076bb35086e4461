/*
 * Shows the details of one account transaction. onCreate loads the layout, d() sets the title and
 * finds the five text views, and then e() reads the "transNo" extra and requests that
 * transaction's detail. On a response with code "0", bindDetail fills the amount, type, time,
 * number and remark views. Any other code shows the server's message, and a network failure shows
 * a generic error. d() must run before e() because the request callback writes into the views that
 * d() looks up.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.BillDetail;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.utils.StringUtils;

import java.lang.reflect.Type;

/**
 * @description 流水明细
 */

public class DealDetailActivity extends BaseActivity {
    private TextView amountText, typeText, timeText, numberText,remarkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        // Order matters: the request started in e() writes into views that d() finds.
        d();
        e();
    }


    private void d() {
        initTitleBarSimple("明细详情", null, true, false);
        amountText = (TextView) findViewById(R.id.deal_deal_money);
        typeText=(TextView)findViewById(R.id.deal_type);
        timeText=(TextView)findViewById(R.id.deal_time);
        numberText=(TextView)findViewById(R.id.deal_number);
        remarkText=(TextView)findViewById(R.id.deal_remark);
    }

    private void e() {
        String transNo = getIntent().getStringExtra("transNo");
        // With no transaction number nothing is requested, and the views keep their layout
        // defaults.
        if (!StringUtils.isEmpty(transNo))
            requestBillDetail("2", transNo);
    }


    /**
     * 流水明细
     */
    private void requestBillDetail(String type, String transNo) {
        // The loading indicator stays up until the callback dismisses it on success or replaces it
        // with an error.
        showLoading("");
        AccountService.getInstance().getTransactionDetail(this, type, transNo, new HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                // The TypeToken keeps the BillDetail type argument, so Gson builds the data field
                // as a BillDetail and not as a map.
                Type type = new TypeToken<CurrencyResponse<BillDetail>>() {
                }.getType();
                CurrencyResponse<BillDetail> entry = new Gson().fromJson(msg, type);
                // Only code "0" counts as success here. Other codes leave the views empty and show
                // the server message instead.
                if ("0".equals(entry.getCode())) {
                    dismissProgress();
                    bindDetail(entry.getData());
                } else {
                    showError(entry.getMessage());
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败");
            }
        });
    }

    /**
     * 绑定详情数据
     *
     * @param detail
     */
    private void bindDetail(BillDetail detail) {
        amountText.setText(detail.getAmountStr());
        //支出、收入类型
        if ("1".equals(getUser().getRoleFlag())) {
            switch (detail.getTransDisFlag()) {
                case "1":
                    typeText.setText("收入");
                    break;
                case "2":
                    typeText.setText("支出");
                    break;
            }
        } else {
            switch (detail.getTransFlag()) {
                case "1":
                    typeText.setText("收入");
                    break;
                case "2":
                    typeText.setText("支出");
                    break;
            }
        }

        timeText.setText(detail.getCreatedate());
        numberText.setText(detail.getTransno());
        String remark="";
        // An empty remark falls back to the transaction type text, so the remark row always shows
        // the type or the remark.
        if (StringUtils.isEmpty(detail.getRemark())) {
         remark=detail.getTranstypeStr();
        } else {
            remark=detail.getRemark();
        }
        remarkText.setText(remark);
    }


    @Override
    public void OnClick(View v) {

    }
}
