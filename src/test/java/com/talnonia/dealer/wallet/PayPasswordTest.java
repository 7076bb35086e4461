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
        tap(popup().findViewById(R.id.tvCall));
        SettingPasswordActivity set = follow(SettingPasswordActivity.class);
        tap(set, R.id.setting_check_btn);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000002") != null);
        type(set, R.id.setting_check_code, server.lastSmsCode("13800000002"));
        type(set, R.id.setting_new_pwd, "246810");
        type(set, R.id.setting_new_pwd_sure, "246810");
        tap(set, R.id.setting_commit);
        waitShown(set, "设置成功");
        assertTrue(md5("246810").equalsIgnoreCase(field(wallet("102"), "payPasswordMd5")));
        later();
        later();
        assertTrue(set.isFinishing());

        MyBalanceActivity again = launch(MyBalanceActivity.class);
        waitFor("the safety entry", () -> again.findViewById(R.id.balance_account_safe_btn).isShown());
    }

    @Test
    public void settingChecksCodeLengthAndTheSecondEntry() {
        openWallet("sales01");
        tap(popup().findViewById(R.id.tvCall));
        SettingPasswordActivity set = follow(SettingPasswordActivity.class);
        type(set, R.id.setting_new_pwd, "246810");
        type(set, R.id.setting_new_pwd_sure, "246810");
        tap(set, R.id.setting_commit);
        assertTrue(screenText(set).contains("请输入短信验证码"));
        type(set, R.id.setting_check_code, "123456");
        type(set, R.id.setting_new_pwd, "24681");
        tap(set, R.id.setting_commit);
        assertTrue(screenText(set).contains("密码大于6位小于10位"));
        type(set, R.id.setting_new_pwd, "246811");
        tap(set, R.id.setting_commit);
        assertTrue(screenText(set).contains("两次密码输入不一致"));
        type(set, R.id.setting_new_pwd, "246810");
        tap(set, R.id.setting_commit);
        waitShown(set, "The SMS code is wrong or has expired.");
        assertEquals("", field(wallet("102"), "payPasswordMd5"));
    }

    @Test
    public void changesThePayPasswordGivenTheOldOne() throws Exception {
        ModifierPasswordActivity change = openChange();
        fillChange(change, "123456", "654321");
        tap(change, R.id.modify_commit);
        waitShown(change, "修改成功");
        assertTrue(md5("654321").equalsIgnoreCase(field(wallet("201"), "payPasswordMd5")));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        ModifierPasswordActivity change = openChange();
        fillChange(change, "111111", "654321");
        tap(change, R.id.modify_commit);
        waitShown(change, "The old pay password is wrong.");
        assertEquals("", field(wallet("201"), "payPasswordMd5"));
    }

    @Test
    public void resetsAForgottenPasswordWhichBindingThenChecks() {
        ModifierPasswordActivity change = openChange();
        tap(change, R.id.modify_search_pwd);
        FindPasswordActivity find = follow(FindPasswordActivity.class);
        tap(find, R.id.tvCheck);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000001") != null);
        type(find, R.id.find_check_code, server.lastSmsCode("13800000001"));
        type(find, R.id.find_new_pwd, "778899");
        type(find, R.id.find_new_pwd_sure, "778899");
        tap(find, R.id.find_commit);
        waitShown(find, "找回成功");

        BindingAliPayActivity bind = openBinding();
        tap(bind, R.id.binding_next_btn);
        AlipayAccountTest.payPassword("123456");
        waitShown(bind, "The pay password is wrong.");
        later();
        later();
        tap(bind, R.id.binding_next_btn);
        AlipayAccountTest.payPassword("778899");
        waitShown(bind, "修改成功");
    }

    @Test
    public void resetFromThePasswordPopupRefusesAWrongCode() {
        BindingAliPayActivity bind = openBinding();
        tap(bind, R.id.binding_next_btn);
        tap(popup().findViewById(R.id.pwd_search_pwd));
        FindPasswordActivity find = follow(FindPasswordActivity.class);
        assertEquals("201", find.getIntent().getStringExtra("userId"));
        type(find, R.id.find_check_code, "000000");
        type(find, R.id.find_new_pwd, "778899");
        type(find, R.id.find_new_pwd_sure, "778800");
        tap(find, R.id.find_commit);
        assertTrue(screenText(find).contains("两次密码输入不一致"));
        type(find, R.id.find_new_pwd_sure, "778899");
        tap(find, R.id.find_commit);
        waitShown(find, "The SMS code is wrong or has expired.");
        assertEquals("", field(wallet("201"), "payPasswordMd5"));
    }

    private ModifierPasswordActivity openChange() {
        MyBalanceActivity wallet = openWallet("dealer01");
        tap(wallet, R.id.balance_account_safe_btn);
        return follow(ModifierPasswordActivity.class);
    }

    /** dealer01's wallet → account info → rebind, filled in. */
    private BindingAliPayActivity openBinding() {
        MyBalanceActivity wallet = openWallet("dealer01");
        tap(wallet, R.id.balance_account_info_btn);
        AccountInfoActivity info = follow(AccountInfoActivity.class);
        waitFor("the account", () -> text(info, R.id.account_pay_number).length() > 0);
        tap(info, R.id.account_reset_binding);
        BindingAliPayActivity bind = follow(BindingAliPayActivity.class);
        type(bind, R.id.binding_account_et, "wanglei@alipay.example");
        type(bind, R.id.binding_name_et, "WangLei");
        type(bind, R.id.binding_mobile_et, "13800000001");
        return bind;
    }

    private void fillChange(ModifierPasswordActivity change, String old, String fresh) {
        tap(change, R.id.tvCheck);
        waitFor("the SMS code", () -> server.lastSmsCode("13800000001") != null);
        type(change, R.id.modify_primary_pwd, old);
        type(change, R.id.modify_check_code, server.lastSmsCode("13800000001"));
        type(change, R.id.modify_new_pwd, fresh);
        type(change, R.id.modify_new_pwd_sure, fresh);
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
