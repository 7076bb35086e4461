/*
 * Shows the bound payout account for the current user and leads to the rebind or unbind screens.
 * Each resume queries the account service, using the distributor id for role flag "1" and the
 * user's own id otherwise, and Gson parses the JSON reply into an AccountInfo. The reply's id and
 * pay-password flag are kept in fields, and the click paths forward them as extras together with
 * the cardId this screen was started with. A successful reply without a card number sends the user
 * straight to the binding screen and closes this one.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.AccountInfo;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.utils.StringUtils;

/**
 * 支付宝信息
 */

public class AccountInfoActivity extends BaseActivity {

    /**
     * Made visible only when a reply carries a non-empty card number.
     */
    private LinearLayout infoLayout;
    private TextView titleText3;
    private TextView mobileText;
    private TextView payNumberText;
    private TextView resetBindingText;
    private TextView unbindText;
    /**
     * Account id from the last successful reply, not the logged-in user's id; it is null until
     * that reply arrives, so an earlier tap forwards a null extra.
     */
    private String userId;
    /**
     * Forwarded to the binding screen, which asks for the pay password when this equals "1" and
     * otherwise sends the user to set one.
     */
    private String hasPayPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("支付宝信息", null, true, false);

        infoLayout = (LinearLayout) findViewById(R.id.account_info_layout);
        titleText3 = (TextView) findViewById(R.id.account_title);
        mobileText = (TextView) findViewById(R.id.account_mobile);
        payNumberText = (TextView) findViewById(R.id.account_pay_number);
        resetBindingText = (TextView) findViewById(R.id.account_reset_binding);
        unbindText = (TextView) findViewById(R.id.account_unbind);

        unbindText.setOnClickListener(this);
        resetBindingText.setOnClickListener(this);
    }

    /**
     * Runs on every resume, so returning from the bind or unbind screen reloads the account.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ("1".equals(getUser().getRoleFlag())) {
            loadAccountInfo("2", getUser().getDistributorid());
        } else {
            loadAccountInfo("2", getUser().getId());
        }
    }

    /**
     * Both branches relay the cardId extra from this screen's own intent; only the rebind path
     * also passes the pay-password flag.
     */
    @Override
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.account_reset_binding:
                Intent intent = new Intent(this, BindingAliPayActivity.class);
                intent.putExtra("cardId", getIntent().getStringExtra("cardId"));
                intent.putExtra("userId", userId);
                intent.putExtra("hasPayPassword", hasPayPassword);
                startActivity(intent);
                break;
            case R.id.account_unbind:
                Intent unbindIntnet = new Intent(this, UnbindAliPayActivity.class);
                unbindIntnet.putExtra("cardId", getIntent().getStringExtra("cardId"));
                unbindIntnet.putExtra("userId", userId);
                startActivity(unbindIntnet);
                break;
            default:
                break;
        }
    }

    private void loadAccountInfo(String accountType, String userId) {
        showLoading("");
        AccountService.getInstance().queryAccount(this, accountType, userId, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic argument, so data is built as an AccountInfo,
                // which the cast below relies on.
                CurrencyResponse response = gson.fromJson(content,
                        new TypeToken<CurrencyResponse<AccountInfo>>() {
                        }.getType());
                if ("0".equals(response.getCode())) {
                    dismissProgress();
                    AccountInfo accountInfo = (AccountInfo) response.getData();
                    showAccountInfo(accountInfo);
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

    private void showAccountInfo(AccountInfo accountInfo) {
        userId = accountInfo.getId();
        hasPayPassword = accountInfo.getHasPayPassword();
        // An empty card number means nothing is bound yet, so the details are not filled in and
        // the binding screen opens instead.
        if (!StringUtils.isEmpty(accountInfo.getCardNo())) {
            infoLayout.setVisibility(View.VISIBLE);
            titleText3.setText(accountInfo.getAlipayname());
            mobileText.setText(accountInfo.getAlipaymobile());
            payNumberText.setText(accountInfo.getCardNo());
        } else {
            Intent intent = new Intent(this, BindingAliPayActivity.class);
            intent.putExtra("cardId", getIntent().getStringExtra("cardId"));
            intent.putExtra("userId", userId);
            intent.putExtra("hasPayPassword", hasPayPassword);
            startActivity(intent);
            // Because this screen finishes here, backing out of the binding screen does not return
            // to an unbound page.
            finish();
        }
    }

}
