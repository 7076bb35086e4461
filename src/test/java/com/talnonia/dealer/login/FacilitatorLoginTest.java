/*
 * Walks the service-provider login screens through the test server: password login, SMS-code login
 * and the authorised login that confirms a new device. The first test shows the hand-off: a
 * password login from an unknown device gets code "3", and a second later the app opens
 * AccreditLoginActivity with the login name. There the picture code, the SMS code and the commit
 * sign the provider in and remember the device. Codes are read back from the server's records of
 * picture and SMS codes rather than guessed. Results are checked in shared preferences
 * (TAG_MEMBER, TAG_TOKEN), in the JPush alias and in the server's account row.
 */
package com.talnonia.dealer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.talnonia.dealer.R;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.ui.login.AccreditLoginActivity;
import com.talnonia.dealer.ui.login.FacilitatorLoginActivity;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** The service-provider login (password, SMS code) and the authorised login of a new device. */
public class FacilitatorLoginTest extends LoginScreens {

    /** A provider's password login from a new device: code "3", then the SMS-confirmed login; the device is remembered. */
    @Test
    public void newDeviceConfirmedBySms() {
        LoginActivity login = launch(LoginActivity.class);
        // This link on the merchant login only asks for the provider screen; the test launches it
        // itself from the recorded intent.
        press(login, R.id.login_by_facilitator);
        FacilitatorLoginActivity fac = launch(FacilitatorLoginActivity.class, opened(FacilitatorLoginActivity.class));
        typeInto(fac, R.id.facilitator_login_mobile_et, "provider01");
        typeInto(fac, R.id.facilitator_login_pwd_et, "provider123");
        press(fac, R.id.facilitator_login_btn);
        waitFor("code 3 message", () -> shows(fac, "This device is new: please confirm the sign-in with an SMS code."));
        // The confirmation screen is opened a second after the message, so the main looper's clock
        // is moved on one second before looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent accredit = opened(AccreditLoginActivity.class);
        assertEquals("provider01", accredit.getStringExtra("loginName"));

        AccreditLoginActivity confirm = launch(AccreditLoginActivity.class, accredit);
        // The number comes from the account's mobile 13800000003, masked to its first three and
        // last four digits.
        assertEquals("请输入138****0003的短信验证码", text(confirm, R.id.accredit_mobile_message));
        waitFor("picture code", () -> server.lastImageCode() != null);
        awaitReplies(); // the key reaches the screen
        typeInto(confirm, R.id.accredit_code_et, server.lastImageCode());
        // The SMS is only sent once the picture code just typed is accepted.
        press(confirm, R.id.accredit_check);
        waitFor("SMS sent", () -> server.lastSmsCode("13800000003") != null);
        awaitReplies();
        typeInto(confirm, R.id.accredit_check_et, server.lastSmsCode("13800000003"));
        press(confirm, R.id.accredit_commit_btn);
        opened(MainActivity.class);
        // Account "103" is provider01's; the JSON in TAG_MEMBER is parsed with Gson to read its
        // id.
        assertEquals("103", new Gson().fromJson(stored("TAG_MEMBER"), User.class).getId());
        // The JPush alias is the device id, DEVICE, which the shared setup writes as ANDROID_ID.
        assertEquals(DEVICE, JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
        // The confirmed device id is now listed in the account's devices on the server.
        assertTrue(server.store.find("accounts", "id", "103").get("devices").toString().contains(DEVICE));

        // from now on this device signs in with the password alone
        FacilitatorLoginActivity again = launch(FacilitatorLoginActivity.class);
        // The same password from the now-known device gets no code "3", so Main is asked for
        // straight away.
        typeInto(again, R.id.facilitator_login_mobile_et, "provider01");
        typeInto(again, R.id.facilitator_login_pwd_et, "provider123");
        press(again, R.id.facilitator_login_btn);
        opened(MainActivity.class);
    }

    /** SMS mode: picture code, SMS code, then the provider's quick login. */
    @Test
    public void smsCodeLogin() {
        FacilitatorLoginActivity fac = launch(FacilitatorLoginActivity.class);
        // Switching to SMS mode also fetches a picture code, so its wait follows directly.
        press(fac, R.id.facilitator_login_change_btn);
        waitFor("picture code", () -> server.lastImageCode() != null);
        awaitReplies(); // the key reaches the screen
        // In SMS mode the mobile number, not the account name, identifies the provider.
        typeInto(fac, R.id.facilitator_login_mobile_et, "13800000003");
        typeInto(fac, R.id.facilitator_login_code_et, server.lastImageCode());
        press(fac, R.id.facilitator_login_check);
        waitFor("SMS sent", () -> server.lastSmsCode("13800000003") != null);
        // The regex takes 60 or 59 because a second of the countdown may already have passed when
        // the text is read.
        waitFor("countdown", () -> text(fac, R.id.facilitator_login_check).matches("Resend in (60|59) s"));
        typeInto(fac, R.id.facilitator_login_check_et, server.lastSmsCode("13800000003"));
        press(fac, R.id.facilitator_login_btn);
        opened(MainActivity.class);
        assertEquals("103", new Gson().fromJson(stored("TAG_MEMBER"), User.class).getId());
    }

    /** A merchant account at the provider login, and a wrong SMS code at the authorised login, are refused. */
    @Test
    public void refusals() {
        FacilitatorLoginActivity fac = launch(FacilitatorLoginActivity.class);
        // dealer01 is a merchant account, so the provider login refuses it even with its right
        // password.
        typeInto(fac, R.id.facilitator_login_mobile_et, "dealer01");
        typeInto(fac, R.id.facilitator_login_pwd_et, "dealer123");
        press(fac, R.id.facilitator_login_btn);
        waitFor("refusal", () -> shows(fac, "This is not a service provider account."));

        // Builds the intent the password login would send, so the authorised login can be tried
        // without a new-device round first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccreditLoginActivity.class)
                .putExtra("loginName", "provider01").putExtra("pwd", "provider123").putExtra("mobile", "13800000003");
        AccreditLoginActivity confirm = launch(AccreditLoginActivity.class, intent);
        waitFor("picture code", () -> server.lastImageCode() != null);
        awaitReplies(); // the key reaches the screen
        typeInto(confirm, R.id.accredit_code_et, server.lastImageCode());
        press(confirm, R.id.accredit_check);
        waitFor("SMS sent", () -> server.lastSmsCode("13800000003") != null);
        awaitReplies();
        // Types a code certain to differ from the one sent: "111111" when the real code is
        // "000000", otherwise "000000".
        typeInto(confirm, R.id.accredit_check_et, server.lastSmsCode("13800000003").equals("000000") ? "111111" : "000000");
        press(confirm, R.id.accredit_commit_btn);
        waitFor("refusal", () -> shows(confirm, "The SMS code is wrong or has expired."));
        // An empty token and no request for Main show that nobody was signed in; askedFor only
        // drains what was recorded, without waiting.
        assertEquals("", stored("TAG_TOKEN"));
        assertFalse(askedFor(MainActivity.class));
    }
}
