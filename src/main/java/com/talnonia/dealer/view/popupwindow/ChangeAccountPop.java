/*
 * Full-screen confirmation popup for choosing who pays a named fee item. It preselects a radio
 * button from the incoming accountFlag, rewrites that same field as the user taps other buttons,
 * and on confirm reports the final flag to AccountChangedListener before dismissing. Cancel
 * dismisses without a callback.
 */
package com.talnonia.dealer.view.popupwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;

public class ChangeAccountPop extends PopupWindow{

    TextView mTitle;
    RadioButton mMerchantPayRb;

    RadioButton mUserPayRb;

    RadioGroup mPayTypeRg;

    RadioButton mNonePayRb;

    TextView mAccountSureBtn;

    TextView mAccountCancelBtn;

    private String title;

    /**
     * Values used here: 0 for UserPayRb, 1 for MerchantPayRb, 5 for nonePayRb; the constructor
     * value is replaced as the user picks.
     */
    private int accountFlag;

    private View mView;

    private AccountChangedListener mListener;

    public ChangeAccountPop(String title, int accountFlag, AccountChangedListener mListener) {
        this.accountFlag = accountFlag;
        this.title = title;
        this.mListener = mListener;
        mView = BaseApplication.getLayoutInflater().inflate(R.layout.pop_change_account, null);
        setContentView(mView);
        setProperty();
        initView();
    }

    private void initView() {
        mTitle = mView.findViewById(R.id.title);
        mMerchantPayRb = mView.findViewById(R.id.MerchantPayRb);
        mUserPayRb = mView.findViewById(R.id.UserPayRb);
        mPayTypeRg = mView.findViewById(R.id.PayTypeRg);
        mNonePayRb = mView.findViewById(R.id.nonePayRb);
        mAccountSureBtn = mView.findViewById(R.id.account_sure_btn);
        mAccountCancelBtn = mView.findViewById(R.id.account_cancel_btn);
        mTitle.setText("您正在操作修改【" + title + "】,请谨慎操作");
        // Any flag other than 0 or 5 preselects the merchant button, e.g. 1 or 3.
        if (accountFlag == 0) {
            mUserPayRb.setChecked(true);
        }else if (accountFlag == 5){
            mNonePayRb.setChecked(true);
        }else {
            mMerchantPayRb.setChecked(true);
        }
        // For the title 基础费结算方 the third option is hidden, leaving only user and merchant to pick.
        if ("基础费结算方".equals(title)) {
            mNonePayRb.setVisibility(View.GONE);
        }else {
            mNonePayRb.setVisibility(View.VISIBLE);
        }
        // The listener is attached after the initial setChecked, so the preselection does not
        // rewrite accountFlag; only user taps do.
        mPayTypeRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.MerchantPayRb:
                    accountFlag = 1;
                    break;
                case R.id.UserPayRb:
                    accountFlag = 0;
                    break;
                case R.id.nonePayRb:
                    accountFlag = 5;
                    break;
            }
        });
        // Confirm reports the current flag even if nothing was changed.
        mAccountSureBtn.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.accountChanged(accountFlag);
            }
            dismiss();
        });
        mAccountCancelBtn.setOnClickListener(view -> dismiss());
    }

    private void setProperty() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.PopWindowAnimStyle);
        // Resize mode makes the window shrink to fit when a soft keyboard opens.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public interface AccountChangedListener {
        /**
         * 切换支付方式时回调
         * @param accountFlag 0用户付款，1商家付款
         */
        void accountChanged(int accountFlag);
    }
}
