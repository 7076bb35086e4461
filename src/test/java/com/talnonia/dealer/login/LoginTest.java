/*
 * Checks the merchant login screen against the test server. Opening Main while logged out makes it
 * ask for LoginActivity. A password login with the agreement box ticked stores the member and a
 * token, sets the JPush alias to the device id and opens Main, after which Main no longer asks for
 * the login screen. The SMS path fetches a picture code, sends the SMS once that code is right and
 * shows a resend countdown before the quick login. Refusals show the server's own message in the
 * HUD and store no token.
 */
package com.talnonia.dealer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** LoginActivity: password login, SMS-code login, and a refused login. */
public class LoginTest extends LoginScreens {

    /** Home, logged out, opens the login screen; the password login stores the session and opens Main. */
    @Test
    public void passwordLoginFromHome() {
        // Launched with no stored session, Main asks for the login screen, whose recorded intent
        // is then launched.
        launch(MainActivity.class);
        LoginActivity login = launch(LoginActivity.class, opened(LoginActivity.class));

        typeInto(login, R.id.group_login_mobile_et, "dealer01");
        typeInto(login, R.id.group_login_pwd_et, "dealer123");
        // The agreement box has to be ticked, or the login button does not go on to the server.
        press(login, R.id.login_service_agreement_cb);
        press(login, R.id.group_login_btn);

        Intent main = opened(MainActivity.class);
        assertEquals("101", new Gson().fromJson(stored("TAG_MEMBER"), User.class).getId());
        assertNotEquals("", stored("TAG_TOKEN"));
        assertEquals(DEVICE, JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
        assertTrue(login.isFinishing());
        // Main opens logged in: Home no longer asks for the login screen
        launch(MainActivity.class, main);
        // Main launched from the login's own intent, with the session stored, makes no request for
        // LoginActivity.
        assertFalse(askedFor(LoginActivity.class));
    }

    /** SMS mode: picture code (tap for a new one), SMS code with its countdown, then the quick login. */
    @Test
    public void smsCodeLogin() {
        LoginActivity login = launch(LoginActivity.class);
        ImageView picture = login.findViewById(R.id.login_code_img);
        // The drawable objects are compared by identity: a loaded picture replaces the placeholder
        // object, and a tap on the image loads yet another.
        Object placeholder = picture.getDrawable();
        press(login, R.id.login_change_btn);
        waitFor("picture code", () -> picture.getDrawable() != placeholder);
        Object first = picture.getDrawable();
        press(login, R.id.login_code_img);
        waitFor("a new picture code", () -> picture.getDrawable() != first);

        typeInto(login, R.id.group_login_mobile_et, "13800000001");
        typeInto(login, R.id.login_code_et, server.lastImageCode());
        press(login, R.id.login_check);
        waitFor("SMS sent", () -> server.lastSmsCode("13800000001") != null);
        // The regex allows 59 as well as 60, since a second may tick before the text is read.
        waitFor("countdown", () -> text(login, R.id.login_check).matches("Resend in (60|59) s"));

        typeInto(login, R.id.login_check_et, server.lastSmsCode("13800000001"));
        press(login, R.id.login_service_agreement_cb);
        press(login, R.id.group_login_btn);
        opened(MainActivity.class);
        assertEquals("101", new Gson().fromJson(stored("TAG_MEMBER"), User.class).getId());
        assertEquals(DEVICE, JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
    }

    /** A wrong password, and a picture code typed wrong, show the stand-in's message and sign nobody in. */
    @Test
    public void refusedLoginShowsServerMessage() {
        LoginActivity login = launch(LoginActivity.class);
        typeInto(login, R.id.group_login_mobile_et, "dealer01");
        typeInto(login, R.id.group_login_pwd_et, "wrong-password");
        press(login, R.id.login_service_agreement_cb);
        press(login, R.id.group_login_btn);
        waitFor("refusal shown", () -> shows(login, "Wrong account or password."));
        assertEquals("", stored("TAG_TOKEN"));

        press(login, R.id.login_change_btn);
        waitFor("picture code", () -> server.lastImageCode() != null);
        awaitReplies(); // the key reaches the screen
        typeInto(login, R.id.group_login_mobile_et, "13800000001");
        // Types a picture code certain to be wrong: "1111" when the real code is "0000", otherwise
        // "0000".
        typeInto(login, R.id.login_code_et, server.lastImageCode().equals("0000") ? "1111" : "0000");
        press(login, R.id.login_check);
        waitFor("refusal shown", () -> shows(login, "The picture code is wrong."));
        // The refused picture code sends no SMS, and the button keeps its own text, with no
        // countdown started.
        assertNull(server.lastSmsCode("13800000001"));
        assertEquals(login.getString(R.string.register_get_check), text(login, R.id.login_check));
        assertFalse(askedFor(MainActivity.class));
    }
}
