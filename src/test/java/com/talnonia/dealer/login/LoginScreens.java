package com.talnonia.dealer.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.login.MerchantRegisterActivity;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.SpHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * Helpers of the login-area tests: typing, spaced taps (ClickGuard), the HUD message shown, the screen
 * asked for, and licence photos from the camera or the album.
 */
abstract class LoginScreens extends AppTest {

    static final String DEVICE = "5f3c9a01d2e4b7a8";

    @Before
    public void setUpDevice() throws Exception {
        // as on a device where the user has already allowed what the login and photo screens ask
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // a device has an ANDROID_ID (the login's device id); Robolectric leaves it unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** Whether a visible text on the screen (the HUD's message included) reads exactly so. */
    static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the app asks for the given screen (earlier requests are passed over); its Intent. */
    static Intent opened(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName() + " opened", () -> {
            for (Intent i = nextStarted(); i != null; i = nextStarted()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether the app asked for the given screen since the last look (no waiting). */
    static boolean askedFor(Class<? extends Activity> screen) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The licence photo the way a person adds it: the upload button, camera or album, then the picture. */
    static void addLicence(MerchantRegisterActivity form, boolean camera) {
        press(form, R.id.merchant_upload_business_img_btn);
        pickPhoto(form, camera);
    }

    /** The licence ids the form holds, as its preview (a tap on the licence image) lists them. */
    @SuppressWarnings("unchecked")
    static List<String> licences(MerchantRegisterActivity form) {
        press(form, R.id.merchant_business_img);
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && SlidePagerDeleteActivity.class.getName().equals(i.getComponent().getClassName())) {
                return (List<String>) i.getSerializableExtra("pictures");
            }
        }
        return Collections.emptyList();
    }

    static String stored(String key) {
        return SpHelper.getInstance().getString(key);
    }
}
