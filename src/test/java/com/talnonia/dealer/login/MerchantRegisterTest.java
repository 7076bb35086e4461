/*
 * Tests merchant registration from the login screen through to the new account's first login. The
 * fill helper types the form's fields. Licence photos come in by camera and album, and their
 * upload is confirmed through the ids the preview lists. The address comes from the map picker,
 * whose result is handed back to the form as Robolectric would on return. After the SMS code and
 * the agreement box, the server holds a merchant row with the picked address and two uploaded
 * licence ids, and the new account name and password sign in. The form's own refusals come in a
 * fixed order: differing passwords, then the address, the licence and the agreement.
 */
package com.talnonia.dealer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.login.LocationAddressActivity;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.login.MerchantRegisterActivity;
import com.talnonia.dealer.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** MerchantRegisterActivity: the form, its checks, licence photos, the address and the new merchant's login. */
public class MerchantRegisterTest extends LoginScreens {

    @Test
    public void registerThenLogin() {
        LoginActivity login = launch(LoginActivity.class);
        press(login, R.id.tvRegister);
        MerchantRegisterActivity form = launch(MerchantRegisterActivity.class, opened(MerchantRegisterActivity.class));
        fill(form);
        addLicence(form, true);
        // licences opens the preview on every poll, so the count reads the ids the form holds
        // after the upload finishes.
        waitFor("first upload", () -> licences(form).size() == 1);
        addLicence(form, false);
        waitFor("second upload", () -> licences(form).size() == 2);

        pickAddress(form);
        // The address text is the first, nearest place in the map's list, as pickAddress chooses
        // it.
        assertEquals("无锡市 梁溪区 中山路与人民中路交叉口 三阳广场", text(form, R.id.merchant_register_address_txt));

        press(form, R.id.merchant_sms_code_btn);
        // 13900000088 is the contact mobile typed by fill, so the SMS goes there.
        waitFor("SMS sent", () -> server.lastSmsCode("13900000088") != null);
        awaitReplies();
        typeInto(form, R.id.merchant_sms_code_et, server.lastSmsCode("13900000088"));
        press(form, R.id.register_agreement_cb);
        press(form, R.id.merchant_register_btn);
        waitFor("registered", () -> shows(form, "Registration succeeded. You can sign in now."));
        // The form finishes a second after showing success, so the looper clock is advanced before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(form.isFinishing());

        JsonObject merchant = server.store.find("merchants", "distributorname", "Lakeside Appliances");
        assertEquals("无锡市 梁溪区 中山路与人民中路交叉口 三阳广场", merchant.get("address").getAsString());
        // blicenceid holds the licence ids joined by commas; two uploads give two ids, each naming
        // a file the server kept.
        String[] licences = merchant.get("blicenceid").getAsString().split(",");
        assertEquals(2, licences.length);
        assertNotNull(server.file(licences[0]));
        assertNotNull(server.file(licences[1]));

        // The account name and password are those typed by fill.
        typeInto(login, R.id.group_login_mobile_et, "shop88");
        typeInto(login, R.id.group_login_pwd_et, "shop888");
        press(login, R.id.login_service_agreement_cb);
        press(login, R.id.group_login_btn);
        opened(MainActivity.class);
    }

    /** The form's own checks: the live account-name check, differing passwords, no licence, the agreement box. */
    @Test
    public void formChecks() {
        MerchantRegisterActivity form = launch(MerchantRegisterActivity.class);
        typeInto(form, R.id.merchant_user_name_et, "shop8#");
        // The field drops the "#" as it is typed and shows the rule on the screen at once.
        assertEquals("shop8", text(form, R.id.merchant_user_name_et));
        assertTrue(shows(form, "账号仅限字母和数字构成，且只能以字母开头"));

        fill(form);
        // Each press below fixes one problem and meets the next, which fixes the order of the
        // checks: passwords, then address, then licence, then agreement.
        typeInto(form, R.id.merchant_register_pwd_sure_et, "shop889");
        press(form, R.id.merchant_register_btn);
        assertTrue(shows(form, "两次密码输入不一致"));

        typeInto(form, R.id.merchant_register_pwd_sure_et, "shop888");
        press(form, R.id.merchant_register_btn);
        assertTrue(shows(form, "请选择地址"));

        pickAddress(form);
        // A code typed without a send is enough here, because the licence check refuses before any
        // code reaches the server.
        typeInto(form, R.id.merchant_sms_code_et, "123456");
        press(form, R.id.merchant_register_btn);
        assertTrue(shows(form, "请上传营业执照"));

        addLicence(form, false);
        waitFor("upload", () -> licences(form).size() == 1);
        press(form, R.id.merchant_register_btn);
        assertTrue(shows(form, "请同意用户协议和法律声明"));
        // None of the refusals reached the server: no merchant row was created.
        assertNull(server.store.find("merchants", "distributorname", "Lakeside Appliances"));
    }

    /** The address from the map picker (request 1000): the nearest place listed. */
    private static void pickAddress(MerchantRegisterActivity form) {
        // The map picker is asked for with request code 1000, and the test launches it from that
        // intent.
        press(form, R.id.merchant_address_layout);
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        LocationAddressActivity map = launch(LocationAddressActivity.class, asked.intent);
        ListView pois = map.findViewById(R.id.lvPoi);
        waitFor("nearby places", () -> pois.getAdapter().getCount() > 0);
        // Row 0 is the nearest place, and a tap on it finishes the picker with its result set.
        pois.performItemClick(null, 0, 0);
        assertTrue(map.isFinishing());
        // Robolectric does not deliver the result by itself, so the picker's code and intent are
        // handed to the form's onActivityResult.
        shadowOf(form).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /**
     * mistake-free field values; the password is typed twice the same, so formChecks changes the
     * second one to get a mismatch.
     */
    private static void fill(Activity form) {
        typeInto(form, R.id.merchant_user_name_et, "shop88");
        typeInto(form, R.id.merchant_register_pwd_et, "shop888");
        typeInto(form, R.id.merchant_register_pwd_sure_et, "shop888");
        typeInto(form, R.id.merchant_register_designation_et, "Lakeside Appliances");
        typeInto(form, R.id.merchant_linkman_name_et, "Chen Jie");
        typeInto(form, R.id.merchant_linkman_mobile_et, "13900000088");
        typeInto(form, R.id.merchant_tec_mobile_et, "0510-88886666");
    }
}
