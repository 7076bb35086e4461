/*
 * Payment-method sheet for a given amount. The Alipay and WeChat choices forward straight to
 * PopSettlementClickListener and close the sheet, while balance pay swaps the choices for a
 * password field. On pay, the account is queried through AccountService, and the reply decides
 * whether the typed password goes to payByBalance or the user is led to set a pay password through
 * a confirm popup and SettingPasswordActivity. The account id used both for the query and for the
 * settings screen is worked out once in the constructor from the member JSON stored in SpHelper.
 */
package com.talnonia.dealer.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.model.AccountInfo;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.ui.personal.wallet.SettingPasswordActivity;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;

public class SettlementPop extends PopupWindow {

    private Context context;
    private String money;
    private User user;
    private String id;
    private LayoutInflater inflater;
    private View view;
    private TextView mAliPay, mBalancePay, mCancelBtn, mPayBtn, mPayMoney, mWXPayBtn;
    private EditText mPwdEt;
    private RelativeLayout mPwdLayout;
    private PopSettlementClickListener listener;

    public SettlementPop(Context context, String money, PopSettlementClickListener listener) {
        this.context = context;
        this.money = money;
        this.listener = listener;
        inflater = BaseApplication.getLayoutInflater();
        view = inflater.inflate(R.layout.pop_settlement, null);


        // A distributor (roleFlag "1") uses its distributor id, and every other role uses its own
        // user id; if no member parses, user is null and id stays null.
        user = new Gson().fromJson(SpHelper.getInstance().getString("TAG_MEMBER"), User.class);
        if (user != null) {
            if ("1".equals(user.getRoleFlag())) {//经销商
                id = user.getDistributorid();
            } else {
                id = user.getId();
            }
        }
        setContentView(view);
        setProperty();
        initView();
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x0000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);//设置动画
        // ADJUST_RESIZE resizes the window when the keyboard opens, so the password row can move
        // above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initView() {
        View outerView = view.findViewById(R.id.pop_settlement_outer_view);
        mAliPay = view.findViewById(R.id.pop_settlement_alipay);
        mBalancePay = view.findViewById(R.id.pop_settlement_balance_pay);
        mPwdLayout = view.findViewById(R.id.pop_settlement_pwd_layout);
        mPayMoney = view.findViewById(R.id.pop_settlement_money);
        mPwdEt = view.findViewById(R.id.pop_settlement_pwd_et);
        mCancelBtn = view.findViewById(R.id.pop_settlement_cancel_btn);
        mPayBtn = view.findViewById(R.id.pop_settlement_pay_btn);
        mWXPayBtn = view.findViewById(R.id.pop_settlement_wx);
        // The amount is shown exactly as passed in, prefixed by the yuan sign; no number
        // formatting happens here.
        mPayMoney.setText("¥ " + money);
        outerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the outer area hides the keyboard before closing, since the password
                // field may have had focus.
                hideInputMethod(context, outerView);
                dismiss();
            }
        });

        mAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 支付宝支付
                 * */
                if (listener != null) {
                    // The sheet closes only when a listener exists; without one the tap has no
                    // effect.
                    listener.payByAliClick();
                    dismiss();
                }
            }
        });

        mWXPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 微信支付
                 * */
                if (listener != null) {
                    listener.payByWXClick();
                    dismiss();
                }
            }
        });

        mBalancePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 余额支付
                 * */
                mAliPay.setVisibility(View.GONE);
                mBalancePay.setVisibility(View.GONE);
                mPwdLayout.setVisibility(View.VISIBLE);
                mWXPayBtn.setVisibility(View.GONE);
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭密码输入框
                hideInputMethod(context, mCancelBtn);
                dismiss();

            }
        });
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Both a listener and a non-empty account id are needed; otherwise the tap is
                    // ignored without any message.
                    if (StringUtils.isEmpty(id)) return;
                    queryAccount(id);
                }
            }
        });
    }

    /**
     * 查询用户账户
     *
     * @param userid
     */
    private void queryAccount(String userid) {
        // The query runs asynchronously, and the password is read only when the reply arrives, so
        // edits made in the meantime are included.
        AccountService.getInstance().queryAccount(context, "2", userid, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                CurrencyResponse<AccountInfo> response = new Gson().fromJson(result, new TypeToken<CurrencyResponse<AccountInfo>>() {
                }.getType());
                // Any other code, like onFailed, leaves the sheet open with no feedback.
                if ("0".equals(response.getCode())) {
                    // With a pay password set, the typed password is passed to the listener as raw
                    // text. Without one, the popup closes first and the set-password prompt is
                    // shown over the host screen.
                    if ("1".equals(response.getData().getHasPayPassword())) {
                        //调用支付接口
                        listener.payByBalance(StringUtils.getText(mPwdEt));
                        // 关闭密码输入框
                        hideInputMethod(context, mPayBtn);
                        dismiss();
                    } else {
                        // 需要去设置支付密码
                        dismiss();
                        // The sheet is dismissed before the confirm popup is shown, so the prompt
                        // appears over the host screen rather than over this sheet.
                        settingPwd();
                    }
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 去设置支付密码
     */
    private void settingPwd() {
        // Confirming (clickResult true) opens the password settings screen with id as the userId
        // extra; a false result does nothing.
        new CustomPopUpWindow(context, "请设置钱包账户支付密码", "", "确定", new CustomPopUpWindow.ClickResultListener() {
            @Override
            public void ClickResult(boolean clickResult) {
                if (clickResult) {
                    Intent intent = new Intent(context, SettingPasswordActivity.class);
                    intent.putExtra("userId", id);
                    context.startActivity(intent);
                }
            }
        }).showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 关闭软键盘
     *
     * @param context 上下文对象
     * @param view    当前的view对象
     */
    public void hideInputMethod(Context context, View view) {
        // Any view attached to this popup's window supplies a usable token; a missing service is
        // skipped silently.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public interface PopSettlementClickListener {
        //余额支付
        void payByBalance(String pwd);

        //支付宝支付
        void payByAliClick();

        //微信支付
        void payByWXClick();
    }
}
