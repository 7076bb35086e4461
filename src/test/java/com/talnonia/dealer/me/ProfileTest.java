/*
 * Exercises the profile screens against the test server's "accounts" record for login dealer01.
 * openProfile goes from the Me tab's name to PersonalInfoActivity and checks the fields loaded
 * from that account. Each test edits fields, presses the submit control and then reads the toast
 * and the stored account, and for name and mobile also the member JSON cached in SpHelper under
 * TAG_MEMBER. submitPasswords and the mobile tests continue from the profile into ResetPwdActivity
 * or ModifyPhoneActivity.
 */
package com.talnonia.dealer.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.personal.ModifyPhoneActivity;
import com.talnonia.dealer.ui.personal.PersonalInfoActivity;
import com.talnonia.dealer.ui.personal.ResetPwdActivity;
import com.talnonia.dealer.utils.SpHelper;

import org.junit.Test;

import server.Store;

/** The profile from the Me tab's name: the name, the login password and the mobile number. */
public class ProfileTest extends MeScreens {

    private JsonObject account() {
        // Looked up again at each check, so it shows what the server has stored by then.
        return server.store.find("accounts", "loginname", "dealer01");
    }

    private PersonalInfoActivity openProfile() {
        openMe();
        press(main, R.id.user_name_tv);
        PersonalInfoActivity info = openLater(PersonalInfoActivity.class);
        assertEquals("Wang Lei", text(info, R.id.etName));
        assertEquals("13800000001", text(info, R.id.etMobile));
        assertEquals("Sunrise Appliances", text(info, R.id.personal_merchant));
        return info;
    }

    @Test
    public void savesTheEditedName() {
        PersonalInfoActivity info = openProfile();
        typeInto(info, R.id.etName, "Wang Lei Jr");
        press(info, R.id.tvRight);

        awaitShown(info, "保存成功!");
        assertEquals("Wang Lei Jr", Store.s(account(), "name"));
        // The cached member JSON is rewritten as well, so it matches the server after saving.
        assertTrue(SpHelper.getInstance().getString("TAG_MEMBER").contains("\"name\":\"Wang Lei Jr\""));
    }

    @Test
    public void anEmptyNameIsRefusedBeforeSending() {
        PersonalInfoActivity info = openProfile();
        // Two spaces count as empty; the check runs before any request, so the stored name is
        // untouched.
        typeInto(info, R.id.etName, "  ");
        press(info, R.id.tvRight);

        awaitShown(info, "请输入名字");
        assertEquals("Wang Lei", Store.s(account(), "name"));
    }

    @Test
    public void changesTheLoginPassword() {
        ResetPwdActivity reset = submitPasswords("dealer123", "newpass1", "newpass1");
        awaitShown(reset, "修改成功!");
        assertEquals("newpass1", Store.s(account(), "password"));
        // After success the new-password field is cleared.
        assertEquals("", text(reset, R.id.etNewPwd));
    }

    @Test
    public void aMismatchedConfirmationOrWrongOldPasswordChangesNothing() {
        ResetPwdActivity reset = submitPasswords("dealer123", "newpass1", "newpass2");
        // The mismatch is caught on the device, so no request is made.
        awaitShown(reset, "新密码前后不相匹配，请重新输入");

        // Only the old password and the confirmation are retyped; etNewPwd still holds "newpass1",
        // so this submit passes the match check and the server refuses the old password.
        typeInto(reset, R.id.etOldPwd, "wrong-old");
        typeInto(reset, R.id.etNewPwdSure, "newpass1");
        press(reset, R.id.tvCommit);
        awaitShown(reset, "The old password is wrong.");
        assertEquals("dealer123", Store.s(account(), "password"));
        // the entries stay for correcting them
        assertEquals("newpass1", text(reset, R.id.etNewPwd));
    }

    /** Opens the login-password screen from the profile and submits the three entries. */
    private ResetPwdActivity submitPasswords(String old, String fresh, String again) {
        PersonalInfoActivity info = openProfile();
        press(info, R.id.llResetPwd);
        ResetPwdActivity reset = openLater(ResetPwdActivity.class);
        typeInto(reset, R.id.etOldPwd, old);
        typeInto(reset, R.id.etNewPwd, fresh);
        typeInto(reset, R.id.etNewPwdSure, again);
        press(reset, R.id.tvCommit);
        return reset;
    }

    @Test
    public void changesTheMobileWithTheCodeSentToTheOldNumber() {
        PersonalInfoActivity info = openProfile();
        press(info, R.id.personal_modify_phone_btn);
        ModifyPhoneActivity phone = openLater(ModifyPhoneActivity.class);
        press(phone, R.id.modify_sms_code_btn);
        // The server records each code by number, and this one goes to the current mobile, not the
        // new one.
        waitFor("the code", () -> server.lastSmsCode("13800000001") != null);
        // Once the code is requested the button turns into a countdown.
        waitFor("the countdown", () -> text(phone, R.id.modify_sms_code_btn).startsWith("Resend in"));

        typeInto(phone, R.id.modify_new_phone_et, "13811112222");
        typeInto(phone, R.id.modify_pwd_et, "dealer123");
        // The code the server sent to the old number is typed back as proof.
        typeInto(phone, R.id.modify_sms_code_et, server.lastSmsCode("13800000001"));
        press(phone, R.id.modify_btn);

        awaitShown(phone, "修改成功");
        assertEquals("13811112222", Store.s(account(), "mobile"));
        assertTrue(SpHelper.getInstance().getString("TAG_MEMBER").contains("\"mobile\":\"13811112222\""));
        // The screen finishes only after more main-thread work, so two turns pass before the
        // check.
        later();
        later();
        assertTrue(phone.isFinishing());
    }

    @Test
    public void aWrongCodeOrNumberKeepsTheOldMobile() {
        PersonalInfoActivity info = openProfile();
        press(info, R.id.personal_modify_phone_btn);
        ModifyPhoneActivity phone = openLater(ModifyPhoneActivity.class);
        // Seven digits fail the local number check before anything is sent.
        typeInto(phone, R.id.modify_new_phone_et, "1381111");
        typeInto(phone, R.id.modify_pwd_et, "dealer123");
        typeInto(phone, R.id.modify_sms_code_et, "000000");
        press(phone, R.id.modify_btn);
        awaitShown(phone, "请输入正确的手机号");

        typeInto(phone, R.id.modify_new_phone_et, "13811112222");
        // With a valid number the request reaches the server, which rejects the code "000000".
        press(phone, R.id.modify_btn);
        awaitShown(phone, "The SMS code is wrong or has expired.");
        assertEquals("13800000001", Store.s(account(), "mobile"));
        assertFalse(phone.isFinishing());
    }
}
