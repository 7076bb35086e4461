package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.wallet.AccountInfoActivity;
import com.talnonia.dealer.ui.personal.wallet.BillDetailActivity;
import com.talnonia.dealer.ui.personal.wallet.BindingAliPayActivity;
import com.talnonia.dealer.ui.personal.wallet.ExtractApplyActivity;
import com.talnonia.dealer.ui.personal.wallet.ModifierPasswordActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;
import com.talnonia.dealer.ui.personal.wallet.RechargeActivity;
import com.talnonia.dealer.ui.personal.wallet.SettingPasswordActivity;

import org.junit.Test;

/** MyBalanceActivity: the balance and where each entry leads, by the wallet's state. */
public class BalanceTest extends WalletScreens {

    @Test
    public void showsTheBalanceAndOpensEachEntryForAWalletWithPasswordAndAccount() {
        MyBalanceActivity wallet = openWallet("dealer01");
        assertEquals("牛币: 1250.00", text(wallet, R.id.balance_money));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.balance_account_safe_btn).getVisibility());

        tap(wallet, R.id.balance_recharge_btn);
        opened(RechargeActivity.class);
        tap(wallet, R.id.balance_extract_btn);
        Intent extract = opened(ExtractApplyActivity.class);
        assertEquals("1000.00", extract.getStringExtra("trueWithDraw"));
        assertEquals("dealer01@alipay.example", extract.getStringExtra("cardNo"));
        assertEquals("Wang Lei", extract.getStringExtra("name"));
        assertEquals("201", extract.getStringExtra("userId"));
        tap(wallet, R.id.balance_account_info_btn);
        assertEquals("601", opened(AccountInfoActivity.class).getStringExtra("cardId"));
        tap(wallet, R.id.balance_account_safe_btn);
        assertEquals("201", opened(ModifierPasswordActivity.class).getStringExtra("userId"));
        tap(wallet, R.id.tvRight);
        opened(BillDetailActivity.class);
    }

    @Test
    public void aWalletWithoutPasswordOrAccountAsksForThemFirst() {
        MyBalanceActivity wallet = openWallet("sales01");
        assertEquals("牛币: 80.00", text(wallet, R.id.balance_money));
        assertEquals(View.GONE, wallet.findViewById(R.id.balance_account_safe_btn).getVisibility());
        assertEquals("请先设置支付密码", texts(popup().findViewById(R.id.tvTipInfo)));
        tap(popup().findViewById(R.id.tvCall));
        assertEquals("102", opened(SettingPasswordActivity.class).getStringExtra("userId"));

        tap(wallet, R.id.balance_extract_btn);
        assertEquals("请先绑定支付宝账号", texts(popup().findViewById(R.id.tvTipInfo)));
        tap(popup().findViewById(R.id.tvCall));
        Intent bind = opened(BindingAliPayActivity.class);
        assertEquals("602", bind.getStringExtra("cardId"));
        assertEquals("0", bind.getStringExtra("hasPayPassword"));

        tap(wallet, R.id.balance_account_info_btn);
        opened(SettingPasswordActivity.class);
    }
}
