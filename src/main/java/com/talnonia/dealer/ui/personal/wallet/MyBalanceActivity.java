/*
 * Wallet home screen: it shows the coin balance and routes to recharge, withdrawal, account info,
 * password change and bill detail screens. onResume queries the account each time the screen
 * becomes visible. showAccountInfo copies the result into fields that OnClick later passes on as
 * intent extras, so returning from a setup screen refreshes them. Whether a pay password exists
 * and whether a card number is bound decide which buttons show and which screen a tap opens.
 */
package com.talnonia.dealer.ui.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.AccountInfo;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;

public class MyBalanceActivity extends BaseActivity{

    private TextView balanceText, rechargeBtn, extractBtn, accountInfoBtn, safeBtn;
    /**
     * These and the next two lines of fields are written only by showAccountInfo after a
     * successful query; before that they hold null.
     */
    private String amountStr,cardId,userId,userName;
    private String aliName,aliMobile,cardNo;
    private String hasPayPassword,trueWithdraw, lastWithdrawDate;
    /**
     * Cleared after the first set-password prompt, so later resumes of the same activity instance
     * do not show it again.
     */
    private boolean firstPopup = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("我的钱包","账户明细",true, true);

        balanceText = findViewById(R.id.balance_money);
        rechargeBtn = findViewById(R.id.balance_recharge_btn);
        extractBtn = findViewById(R.id.balance_extract_btn);
        accountInfoBtn = findViewById(R.id.balance_account_info_btn);
        safeBtn = findViewById(R.id.balance_account_safe_btn);

        rightText.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        extractBtn.setOnClickListener(this);
        accountInfoBtn.setOnClickListener(this);
        safeBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Role flag "1" queries the account by the user's distributor id, and other roles by their
        // own id; the type is "2" in both cases.
        if ("1".equals(getUser().getRoleFlag())) {
            loadAccountInfo("2", getUser().getDistributorid());
        } else {
            loadAccountInfo("2", getUser().getId());
        }
    }

    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.balance_recharge_btn:
                startActivity(new Intent(this,RechargeActivity.class));
                break;
            case R.id.balance_extract_btn:
                // Withdrawing needs a bound card number. Without one, a popup offers to open the
                // binding screen, and confirming it does.
                if (StringUtils.isEmpty(cardNo)) {
                    new CustomPopUpWindow(MyBalanceActivity.this,"请先绑定支付宝账号",new CustomPopUpWindow.ClickResultListener(){
                        @Override
                        public void ClickResult(boolean isYes){
                            if(isYes) {
                                openBindAliPay();
                            }
                        }
                    }).showAtLocation(extractBtn, Gravity.NO_GRAVITY, 0, 0);
                    return;
                }

                // Every extra comes from the last successful account query.
                Intent intent = new Intent(this,ExtractApplyActivity.class);
                intent.putExtra("trueWithDraw",trueWithdraw);
                intent.putExtra("cardNo",cardNo);
                intent.putExtra("cardId",cardId);
                intent.putExtra("mobile",aliMobile);
                intent.putExtra("name",aliName);
                intent.putExtra("UserName",userName);
                intent.putExtra("userId",userId);
                intent.putExtra("hasPayPassword", hasPayPassword);
                startActivity(intent);
                break;
            case R.id.balance_account_info_btn:
                // Order matters: a missing pay password ("0") is handled before a missing binding.
                // A user with neither is sent to set the password first and must tap again to
                // bind.
                if ("0".equals(hasPayPassword)) {
                    openSettingPassword();
                } else if (StringUtils.isEmpty(cardNo)) {
                    openBindAliPay();
                } else {
                    Intent intent2 = new Intent(this, AccountInfoActivity.class);
                    intent2.putExtra("cardId", cardId);
                    startActivity(intent2);
                }


                break;
            case R.id.balance_account_safe_btn:
                // Passes the userId from the account query, which the password screens forward to
                // their requests.
                Intent intentSafe = new Intent(this,ModifierPasswordActivity.class);
                intentSafe.putExtra("userId",userId);
                startActivity(intentSafe);
                break;
            case R.id.tvRight:
                Intent intent3 = new Intent(this, BillDetailActivity.class);
                startActivity(intent3);
                break;
        }
    }

    private void loadAccountInfo(String type, String id) {
        showLoading("");
        AccountService.getInstance().queryAccount(this, type, id, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                CurrencyResponse<AccountInfo> data = new Gson()
                        .fromJson(response,new TypeToken<CurrencyResponse<AccountInfo>>(){}.getType());

                // Success is code "0". showAccountInfo must run before the balance label, because
                // the label reads amountStr, which that call sets.
                if ("0".equals(data.getCode())) {
                    dismissProgress();
                    showAccountInfo(data.getData());
                    balanceText.setText("牛币: "+ amountStr);

                    // A pay password flag of "1" shows the change-password button. Any other value
                    // hides it, and on the first load only, a popup offers to set one.
                    if ("1".equals(hasPayPassword)) {
                        safeBtn.setVisibility(View.VISIBLE);
                    } else {
                        if (firstPopup) {
                            firstPopup = false;
                            new CustomPopUpWindow(MyBalanceActivity.this,"请先设置支付密码",new CustomPopUpWindow.ClickResultListener(){
                                @Override
                                public void ClickResult(boolean isYes){
                                    if(isYes) {
                                        openSettingPassword();
                                    }
                                }
                            }).showAtLocation(safeBtn, Gravity.NO_GRAVITY, 0, 0);
                        }

                        safeBtn.setVisibility(View.GONE);
                    }


                } else {
                    // Code "1" hides the withdraw, account-info and password buttons; every
                    // non-zero code shows the server message.
                    if ("1".equals(data.getCode())) {
                        extractBtn.setVisibility(View.GONE);
                        accountInfoBtn.setVisibility(View.GONE);
                        safeBtn.setVisibility(View.GONE);
                    }
                    showError(data.getMessage());
                }
            }

            @Override
            public void onFailed() {
                // On network failure the fields keep their values from the previous query.
                ToastUtils.show(MyBalanceActivity.this,"网络请求失败");
                dismissProgress();
            }
        });
    }

    /*
    * 设置密码
    * */
    private void openSettingPassword() {
        Intent intent = new Intent(this, SettingPasswordActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /*
    * 绑定支付宝
    * */
    private void openBindAliPay() {
        Intent intent = new Intent(this,BindingAliPayActivity.class);
        intent.putExtra("cardId",cardId);
        intent.putExtra("userId",userId);
        // The binding screen also gets hasPayPassword, from the same query as cardId and userId.
        intent.putExtra("hasPayPassword", hasPayPassword);
        startActivity(intent);
    }

    private void showAccountInfo(AccountInfo info) {
        // Overwrites every field from the new result, so a resume after binding or setting the
        // password picks up the new state.
        trueWithdraw = info.getTruewithdraw();
        amountStr = info.getAmountStr();
        aliName = info.getAlipayname();
        userName = info.getUsername();
        aliMobile = info.getAlipaymobile();
        cardId = info.getCardId();
        userId = info.getId();
        hasPayPassword = info.getHasPayPassword();
        cardNo = info.getCardNo();
        lastWithdrawDate = info.getLastwithdrawdate();
    }
}
