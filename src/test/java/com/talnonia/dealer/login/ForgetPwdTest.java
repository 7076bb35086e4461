/*
 * Checks the password reset screen against the test server and the merchant login. The reset path
 * sends an SMS to the account's mobile and types back the code the server recorded with a new
 * password twice. On success the screen finishes after a second, and the server now holds the new
 * password, which then signs dealer01 in on the login screen still open beneath. The second test
 * shows that a mismatch is caught on the screen itself with no wait, while a wrong code is refused
 * by the server and leaves the old password.
 */
package com.talnonia.dealer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.ForgetPwdActivity;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.main.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** ForgetPwdActivity: a new password by SMS code, which then signs in; the screen's own checks. */
public class ForgetPwdTest extends LoginScreens {

    @Test
    public void resetPasswordThenLogin() {
        LoginActivity login = launch(LoginActivity.class);
        press(login, R.id.tvForgerPwd);
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class, opened(ForgetPwdActivity.class));
        typeInto(forget, R.id.etMobile, "13800000001");
        // 13800000001 is the mobile of account "101", dealer01.
        press(forget, R.id.tvCheck);
        waitFor("SMS sent", () -> server.lastSmsCode("13800000001") != null);
        awaitReplies();
        typeInto(forget, R.id.etCheck, server.lastSmsCode("13800000001"));
        typeInto(forget, R.id.etPwd, "fresh2024");
        typeInto(forget, R.id.etPwdSure, "fresh2024");
        press(forget, R.id.tvCommit);
        waitFor("success shown", () -> shows(forget, "找回成功!"));
        // The screen finishes a second after showing success, so the looper clock is advanced
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(forget.isFinishing());
        assertEquals("fresh2024", server.store.find("accounts", "id", "101").get("password").getAsString());

        // The login screen launched first is still there under the finished reset screen and takes
        // the new password.
        typeInto(login, R.id.group_login_mobile_et, "dealer01");
        typeInto(login, R.id.group_login_pwd_et, "fresh2024");
        press(login, R.id.login_service_agreement_cb);
        press(login, R.id.group_login_btn);
        opened(MainActivity.class);
    }

    /** Passwords that differ stop the screen itself; a wrong SMS code is refused by the stand-in. */
    @Test
    public void mistakesAreRefused() {
        ForgetPwdActivity forget = launch(ForgetPwdActivity.class);
        typeInto(forget, R.id.etMobile, "13800000001");
        typeInto(forget, R.id.etCheck, "123456");
        typeInto(forget, R.id.etPwd, "fresh2024");
        typeInto(forget, R.id.etPwdSure, "fresh2025");
        press(forget, R.id.tvCommit);
        // Checked at once with no wait, since the screen refuses differing passwords before asking
        // the server.
        assertTrue(shows(forget, "密码前后不相匹配，请重新输入"));

        typeInto(forget, R.id.etPwdSure, "fresh2024");
        press(forget, R.id.tvCommit);
        waitFor("refusal", () -> shows(forget, "The SMS code is wrong or has expired."));
        // The refusal left the server's password unchanged, and the screen stays open for another
        // try.
        assertEquals("dealer123", server.store.find("accounts", "id", "101").get("password").getAsString());
        assertFalse(forget.isFinishing());
    }
}
