/*
 * Covers dealer01's Alipay account, bound as card 601 for user 201: showing it, rebinding it
 * behind the pay password, and unbinding it with an SMS code and the pay password. openInfo opens
 * the wallet once per test, keeps it in a field, and goes on to the account screen each time it is
 * called. Results are checked against the wallet row in the server's store. When no account is
 * left, the account screen finishes and hands over to binding, and openInfo's wait allows for
 * that. payPassword answers the pay password popup and is also used by PayPasswordTest.
 */
package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.wallet.AccountInfoActivity;
import com.talnonia.dealer.ui.personal.wallet.BindingAliPayActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;
import com.talnonia.dealer.ui.personal.wallet.UnbindAliPayActivity;

import org.junit.Test;

/** The bound Alipay account: AccountInfoActivity, rebinding (BindingAliPayActivity) and unbinding (UnbindAliPayActivity). */
public class AlipayAccountTest extends WalletScreens {

    /**
     * Null at the start of each test because JUnit makes a new instance for each test method;
     * openInfo fills it on first use.
     */
    private MyBalanceActivity wallet;

    @Test
    public void showsTheBoundAccountAndRebindsItWithThePayPassword() {
        AccountInfoActivity info = openInfo();
        assertEquals("Wang Lei", text(info, R.id.account_title));
        assertEquals("13800000001", text(info, R.id.account_mobile));
        assertEquals("dealer01@alipay.example", text(info, R.id.account_pay_number));

        press(info, R.id.account_reset_binding);
        // The rebind screen gets the card id and user id from the account screen.
        Intent asked = openedLater(BindingAliPayActivity.class);
        assertEquals("601", asked.getStringExtra("cardId"));
        assertEquals("201", asked.getStringExtra("userId"));
        BindingAliPayActivity bind = launch(BindingAliPayActivity.class, asked);
        fill(bind, "wanglei@alipay.example", "王磊", "13800000009");
        press(bind, R.id.binding_next_btn);
        payPassword("123456");
        awaitShown(bind, "修改成功");
        assertEquals("wanglei@alipay.example", field(wallet("201"), "cardNo"));
        assertEquals("王磊", field(wallet("201"), "alipayname"));
        assertEquals("13800000009", field(wallet("201"), "alipaymobile"));
        // The screen finishes only some time after the success message, so time is allowed to pass
        // before the check.
        later();
        assertTrue(bind.isFinishing());
    }

    @Test
    public void bindingChecksNameMobileAccountAndThePayPassword() {
        press(openInfo(), R.id.account_reset_binding);
        BindingAliPayActivity bind = openLater(BindingAliPayActivity.class);
        fill(bind, "new@alipay.example", "Li2", "13800000009");
        // A name containing a digit does not stay in the field; the field is empty, so the next
        // press asks for a name.
        assertEquals("", text(bind, R.id.binding_name_et));
        pressShows(bind, R.id.binding_next_btn, "请输入姓名");
        // Seven digits are not accepted as a mobile number.
        fill(bind, "new@alipay.example", "LiNa", "1380000");
        pressShows(bind, R.id.binding_next_btn, "请输入正确手机号");
        fill(bind, "", "LiNa", "13800000009");
        pressShows(bind, R.id.binding_next_btn, "请输入支付宝账号");

        fill(bind, "new@alipay.example", "LiNa", "13800000009");
        press(bind, R.id.binding_next_btn);
        // Five characters break the popup's length rule and are refused at once.
        payPassword("12345");
        assertTrue(onScreen(bind).contains("支付密码大于6位小于10位"));
        press(bind, R.id.binding_next_btn);
        payPassword("654321");
        awaitShown(bind, "The pay password is wrong.");
        // The wrong password left the bound account unchanged and the screen open.
        assertEquals("dealer01@alipay.example", field(wallet("201"), "cardNo"));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void unbindsWithSmsCodeAndPayPasswordAndTheAccountIsAskedForAgain() {
        press(openInfo(), R.id.account_unbind);
        Intent asked = openedLater(UnbindAliPayActivity.class);
        assertEquals("601", asked.getStringExtra("cardId"));
        UnbindAliPayActivity unbind = launch(UnbindAliPayActivity.class, asked);
        press(unbind, R.id.unbind_sms_code_btn);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000001") != null);
        // Besides waiting for the code to be issued, this waits for the app's pending replies so
        // the screen is ready for typing.
        awaitReplies();
        typeInto(unbind, R.id.unbind_sms_code_et, server.lastSmsCode("13800000001"));
        typeInto(unbind, R.id.unbind_pwd_et, "123456");
        press(unbind, R.id.unbind_submit_btn);
        awaitShown(unbind, "解绑成功!");
        // Unbinding empties the account number but keeps the card row, which is why binding later
        // gets card 601 again.
        assertEquals("", field(wallet("201"), "cardNo"));
        later();
        // Two rounds of delayed steps pass before the screen is finished.
        later();
        assertTrue(unbind.isFinishing());

        // with no account bound, the account screen hands over to binding
        AccountInfoActivity info = openInfo();
        waitFor("handed over", info::isFinishing);
        assertEquals("601", openedLater(BindingAliPayActivity.class).getStringExtra("cardId"));
    }

    @Test
    public void unbindAsksForCodeAndPasswordAndRefusesAWrongCode() {
        press(openInfo(), R.id.account_unbind);
        UnbindAliPayActivity unbind = openLater(UnbindAliPayActivity.class);
        typeInto(unbind, R.id.unbind_pwd_et, "123456");
        // The code is checked before the password, and a missing one sends nothing.
        pressShows(unbind, R.id.unbind_submit_btn, "请输入短信验证码");
        typeInto(unbind, R.id.unbind_sms_code_et, "000000");
        typeInto(unbind, R.id.unbind_pwd_et, "");
        pressShows(unbind, R.id.unbind_submit_btn, "请输入支付密码");
        press(unbind, R.id.unbind_sms_code_btn);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000001") != null);
        awaitReplies();
        // Prefixing the real code gives one that cannot match.
        typeInto(unbind, R.id.unbind_sms_code_et, "x" + server.lastSmsCode("13800000001"));
        typeInto(unbind, R.id.unbind_pwd_et, "123456");
        press(unbind, R.id.unbind_submit_btn);
        awaitShown(unbind, "The SMS code is wrong or has expired.");
        assertEquals("dealer01@alipay.example", field(wallet("201"), "cardNo"));
    }

    /** Wallet (opened once) → account info, loaded. */
    private AccountInfoActivity openInfo() {
        if (wallet == null) {
            wallet = openWallet("dealer01");
        }
        press(wallet, R.id.balance_account_info_btn);
        AccountInfoActivity info = openLater(AccountInfoActivity.class);
        // Either the account shows or, with none bound, the screen finishes and hands over to
        // binding; waiting only for the account would fail after an unbind.
        waitFor("the account", () -> text(info, R.id.account_pay_number).length() > 0 || info.isFinishing());
        return info;
    }

    private static void fill(BindingAliPayActivity bind, String account, String name, String mobile) {
        typeInto(bind, R.id.binding_account_et, account);
        typeInto(bind, R.id.binding_name_et, name);
        typeInto(bind, R.id.binding_mobile_et, mobile);
    }

    /** Types the pay password into the popup the next tap showed and confirms it. */
    static void payPassword(String password) {
        View pop = shownPopup();
        typeInto(pop, R.id.pwd_input_et, password);
        press(pop, R.id.pwd_sure_btn);
    }
}
