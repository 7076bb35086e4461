/*
 * Checks that ServiceAgreementActivity shows the right title and loads the right bundled HTML page
 * for each way it is opened. A tap on a LoginScreens screen records an outgoing intent, opened()
 * returns it, and assertPage relaunches the agreement screen with that intent. The recharge case
 * builds its intent by hand with type "NB". assertPage checks three things: the title, the URL the
 * WebView last loaded, and that the asset exists and holds the expected heading.
 */
package com.talnonia.dealer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.login.MerchantRegisterActivity;
import com.talnonia.dealer.ui.login.ServiceAgreementActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** ServiceAgreementActivity: the bundled page of each type, as the login, registration and recharge screens open it. */
public class ServiceAgreementTest extends LoginScreens {

    @Test
    public void eachTypeShowsItsPage() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        press(login, R.id.login_service_agreement);
        // The login link and the registration form's agreement link lead to the same page, so both
        // checks carry the same expectations.
        assertPage(opened(ServiceAgreementActivity.class), "用户服务协议", "ServiceAgreement.html", "User service agreement");

        MerchantRegisterActivity form = launch(MerchantRegisterActivity.class);
        press(form, R.id.register_agreement);
        assertPage(opened(ServiceAgreementActivity.class), "用户服务协议", "ServiceAgreement.html", "User service agreement");
        press(form, R.id.register_legal_notice);
        assertPage(opened(ServiceAgreementActivity.class), "法律声明", "LegalDeclaration.html", "Legal declaration");

        // the wallet's recharge screen asks for type "NB"
        Intent recharge = new Intent(RuntimeEnvironment.getApplication(), ServiceAgreementActivity.class).putExtra("type", "NB");
        assertPage(recharge, "充值服务协议", "RechargeAgreement.html", "Recharge agreement");
    }

    private static void assertPage(Intent intent, String title, String asset, String heading) throws Exception {
        ServiceAgreementActivity page = launch(ServiceAgreementActivity.class, intent);
        assertEquals(title, text(page, R.id.tvTitle));
        WebView web = page.findViewById(R.id.service_agreement_wv);
        // Robolectric's WebView shadow records the requested URL without rendering it, so the
        // asset's content is read and checked separately below.
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(asset)) {
            // "\\A" matches only at the start of input, so next() returns the whole stream as one
            // token and contains() searches the full page.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>" + heading + "</h1>"));
        }
    }
}
