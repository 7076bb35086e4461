/*
 * Covers setting, changing and resetting the pay password through the wallet's screens, each
 * behind an SMS code from the server. sales01 has no password, so its wallet's prompt leads to
 * SettingPasswordActivity. dealer01's safety entry leads to changing the password, and from there,
 * or from the password popup, to resetting it. A success is checked by comparing the stored
 * payPasswordMd5 with md5 of the new password. A reset is proved by binding, which refuses the old
 * password and takes the new one. Refused attempts leave that field empty.
 */
package com.talnonia.dealer.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.wallet.AccountInfoActivity;
import com.talnonia.dealer.ui.personal.wallet.BindingAliPayActivity;
import com.talnonia.dealer.ui.personal.wallet.FindPasswordActivity;
import com.talnonia.dealer.ui.personal.wallet.ModifierPasswordActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;
import com.talnonia.dealer.ui.personal.wallet.SettingPasswordActivity;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The pay password: set (SettingPasswordActivity), change (ModifierPasswordActivity), reset (FindPasswordActivity). */
public class PayPasswordTest extends WalletScreens {

    @Test
    public void setsThePayPasswordWithAnSmsCodeAndTheWalletThenOffersSafety() throws Exception {
        MyBalanceActivity wallet = openWallet("sales01");
        press(shownPopup(), R.id.tvCall);
        SettingPasswordActivity set = openLater(SettingPasswordActivity.class);
        press(set, R.id.setting_check_btn);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000002") != null);
        // Waits for the code to be issued, then for the app's pending replies, before typing the
        // code in.
        awaitReplies();
        typeInto(set, R.id.setting_check_code, server.lastSmsCode("13800000002"));
        typeInto(set, R.id.setting_new_pwd, "246810");
        typeInto(set, R.id.setting_new_pwd_sure, "246810");
        press(set, R.id.setting_commit);
        awaitShown(set, "设置成功");
        // Case is ignored because only the hex digits matter in the comparison.
        assertTrue(md5("246810").equalsIgnoreCase(field(wallet("102"), "payPasswordMd5")));
        later();
        // Two rounds of delayed steps pass before the screen finishes itself.
        later();
        assertTrue(set.isFinishing());

        // A fresh wallet screen reloads the wallet's state and now shows the safety entry.
        MyBalanceActivity again = launch(MyBalanceActivity.class);
        waitFor("the safety entry", () -> again.findViewById(R.id.balance_account_safe_btn).isShown());
    }

    @Test
    public void settingChecksCodeLengthAndTheSecondEntry() {
        openWallet("sales01");
        press(shownPopup(), R.id.tvCall);
        SettingPasswordActivity set = openLater(SettingPasswordActivity.class);
        typeInto(set, R.id.setting_new_pwd, "246810");
        typeInto(set, R.id.setting_new_pwd_sure, "246810");
        // The checks on the screen run in order: SMS code present, password length, then both
        // entries equal. Each failed check stops before any request is made.
        pressShows(set, R.id.setting_commit, "请输入短信验证码");
        typeInto(set, R.id.setting_check_code, "123456");
        typeInto(set, R.id.setting_new_pwd, "24681");
        // Five characters fail the length rule.
        pressShows(set, R.id.setting_commit, "密码大于6位小于10位");
        typeInto(set, R.id.setting_new_pwd, "246811");
        pressShows(set, R.id.setting_commit, "两次密码输入不一致");
        typeInto(set, R.id.setting_new_pwd, "246810");
        press(set, R.id.setting_commit);
        // The checks on the screen pass, but 123456 was never issued, so the server refuses it.
        awaitShown(set, "The SMS code is wrong or has expired.");
        assertEquals("", field(wallet("102"), "payPasswordMd5"));
    }

    @Test
    public void changesThePayPasswordGivenTheOldOne() throws Exception {
        ModifierPasswordActivity change = openChange();
        fillChange(change, "123456", "654321");
        press(change, R.id.modify_commit);
        awaitShown(change, "修改成功");
        assertTrue(md5("654321").equalsIgnoreCase(field(wallet("201"), "payPasswordMd5")));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        ModifierPasswordActivity change = openChange();
        fillChange(change, "111111", "654321");
        press(change, R.id.modify_commit);
        // The SMS code is valid; only the old password is wrong, and the server refuses the
        // change.
        awaitShown(change, "The old pay password is wrong.");
        assertEquals("", field(wallet("201"), "payPasswordMd5"));
    }

    @Test
    public void resetsAForgottenPasswordWhichBindingThenChecks() {
        ModifierPasswordActivity change = openChange();
        press(change, R.id.modify_search_pwd);
        FindPasswordActivity find = openLater(FindPasswordActivity.class);
        press(find, R.id.tvCheck);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000001") != null);
        awaitReplies();
        typeInto(find, R.id.find_check_code, server.lastSmsCode("13800000001"));
        typeInto(find, R.id.find_new_pwd, "778899");
        typeInto(find, R.id.find_new_pwd_sure, "778899");
        press(find, R.id.find_commit);
        awaitShown(find, "找回成功");

        BindingAliPayActivity bind = openBinding();
        press(bind, R.id.binding_next_btn);
        AlipayAccountTest.payPassword("123456");
        // After the reset, the old password no longer works.
        awaitShown(bind, "The pay password is wrong.");
        later();
        // The refusal's delayed steps pass first, so the next press shows a fresh popup.
        later();
        press(bind, R.id.binding_next_btn);
        AlipayAccountTest.payPassword("778899");
        awaitShown(bind, "修改成功");
    }

    @Test
    public void resetFromThePasswordPopupRefusesAWrongCode() {
        BindingAliPayActivity bind = openBinding();
        press(bind, R.id.binding_next_btn);
        // The popup's forgotten-password link opens the reset screen for user 201.
        press(shownPopup(), R.id.pwd_search_pwd);
        FindPasswordActivity find = openLater(FindPasswordActivity.class);
        assertEquals("201", find.getIntent().getStringExtra("userId"));
        typeInto(find, R.id.find_check_code, "000000");
        typeInto(find, R.id.find_new_pwd, "778899");
        typeInto(find, R.id.find_new_pwd_sure, "778800");
        // The mismatch is caught on the screen, before the made-up code is sent.
        pressShows(find, R.id.find_commit, "两次密码输入不一致");
        typeInto(find, R.id.find_new_pwd_sure, "778899");
        press(find, R.id.find_commit);
        // The entries now agree, so the made-up code reaches the server and is refused.
        awaitShown(find, "The SMS code is wrong or has expired.");
        assertEquals("", field(wallet("201"), "payPasswordMd5"));
    }

    /**
     * Uses the wallet's safety entry, which shows only when the wallet has a pay password.
     */
    private ModifierPasswordActivity openChange() {
        MyBalanceActivity wallet = openWallet("dealer01");
        press(wallet, R.id.balance_account_safe_btn);
        return openLater(ModifierPasswordActivity.class);
    }

    /** dealer01's wallet → account info → rebind, filled in. */
    private BindingAliPayActivity openBinding() {
        MyBalanceActivity wallet = openWallet("dealer01");
        press(wallet, R.id.balance_account_info_btn);
        AccountInfoActivity info = openLater(AccountInfoActivity.class);
        waitFor("the account", () -> text(info, R.id.account_pay_number).length() > 0);
        press(info, R.id.account_reset_binding);
        BindingAliPayActivity bind = openLater(BindingAliPayActivity.class);
        // The account, name and mobile are all valid, so pressing next goes straight to the pay
        // password popup.
        typeInto(bind, R.id.binding_account_et, "wanglei@alipay.example");
        typeInto(bind, R.id.binding_name_et, "WangLei");
        typeInto(bind, R.id.binding_mobile_et, "13800000001");
        return bind;
    }

    private void fillChange(ModifierPasswordActivity change, String old, String fresh) {
        // Requests the code first and waits for it to be issued, then fills it in with the
        // passwords.
        press(change, R.id.tvCheck);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000001") != null);
        awaitReplies();
        typeInto(change, R.id.modify_primary_pwd, old);
        typeInto(change, R.id.modify_check_code, server.lastSmsCode("13800000001"));
        typeInto(change, R.id.modify_new_pwd, fresh);
        typeInto(change, R.id.modify_new_pwd_sure, fresh);
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number positive, and %032x pads it to 32 lowercase hex digits, so a
        // digest whose first byte is 0x0a still yields a string starting "0a".
        return String.format("%032x", new BigInteger(1, d));
    }
}
