/*
 * Opens MyBalanceActivity for two users and checks the balance text and where each entry leads.
 * dealer01 has a pay password and a bound account, so each entry opens its own screen with the ids
 * it needs. sales01 has neither: the wallet asks for a password as soon as it opens, withdrawal
 * asks for binding, and account info leads to setting the password.
 */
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
        // The safety entry shows for this wallet with a pay password; for sales01 below it is
        // gone.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.balance_account_safe_btn).getVisibility());

        press(wallet, R.id.balance_recharge_btn);
        openedLater(RechargeActivity.class);
        press(wallet, R.id.balance_extract_btn);
        Intent extract = openedLater(ExtractApplyActivity.class);
        // The withdrawal screen gets 1000.00, not the 1250.00 shown as the balance, along with the
        // account and owner.
        assertEquals("1000.00", extract.getStringExtra("trueWithDraw"));
        assertEquals("dealer01@alipay.example", extract.getStringExtra("cardNo"));
        assertEquals("Wang Lei", extract.getStringExtra("name"));
        assertEquals("201", extract.getStringExtra("userId"));
        press(wallet, R.id.balance_account_info_btn);
        assertEquals("601", openedLater(AccountInfoActivity.class).getStringExtra("cardId"));
        press(wallet, R.id.balance_account_safe_btn);
        assertEquals("201", openedLater(ModifierPasswordActivity.class).getStringExtra("userId"));
        press(wallet, R.id.tvRight);
        openedLater(BillDetailActivity.class);
    }

    @Test
    public void aWalletWithoutPasswordOrAccountAsksForThemFirst() {
        MyBalanceActivity wallet = openWallet("sales01");
        assertEquals("牛币: 80.00", text(wallet, R.id.balance_money));
        assertEquals(View.GONE, wallet.findViewById(R.id.balance_account_safe_btn).getVisibility());
        // The password prompt is already up as soon as the wallet opens, before any tap.
        assertEquals("请先设置支付密码", textsOf(shownPopup().findViewById(R.id.tvTipInfo)));
        press(shownPopup(), R.id.tvCall);
        assertEquals("102", openedLater(SettingPasswordActivity.class).getStringExtra("userId"));

        press(wallet, R.id.balance_extract_btn);
        assertEquals("请先绑定支付宝账号", textsOf(shownPopup().findViewById(R.id.tvTipInfo)));
        press(shownPopup(), R.id.tvCall);
        Intent bind = openedLater(BindingAliPayActivity.class);
        assertEquals("602", bind.getStringExtra("cardId"));
        // The binding screen is told that no pay password exists yet.
        assertEquals("0", bind.getStringExtra("hasPayPassword"));

        press(wallet, R.id.balance_account_info_btn);
        // Without a password, account info leads to setting one rather than to the account.
        openedLater(SettingPasswordActivity.class);
    }
}
