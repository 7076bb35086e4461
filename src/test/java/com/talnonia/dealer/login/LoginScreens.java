package com.talnonia.dealer.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.ui.login.MerchantRegisterActivity;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.SpHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the login-area tests: typing, spaced taps (ClickGuard), the HUD message shown, the screen
 * asked for, and licence photos from the camera or the album.
 */
abstract class LoginScreens extends AppTest {

    static final String DEVICE = "5f3c9a01d2e4b7a8";

    @Before
    public void setUpDevice() throws Exception {
        // ClickGuard's last tap time is static: a tap from an earlier test, whose clock ran further,
        // would make this test's first taps look like repeats.
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        // FileProvider keeps its folders across tests, but each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // as on a device where the user has already allowed what the login and photo screens ask
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // a device has an ANDROID_ID (the login's device id); Robolectric leaves it unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** A tap a person makes: a moment after the last one, so ClickGuard lets it through. */
    static void tap(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        tap(form, R.id.merchant_upload_business_img_btn);
        PhotoMenuDialog.dialog.findViewById(camera ? R.id.tvPhoto : R.id.tvAlbum).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(camera ? PhotoUtils.REQUEST_CAMERA : PhotoUtils.REQUEST_ALBUM, asked.requestCode);
        if (camera) {
            // the camera app writes the photo where the app told it, and answers without data
            picture(new File(BaseApplication.storagePath, BaseApplication.dataPath));
            shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, null);
        } else {
            File chosen = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album-" + SystemClock.uptimeMillis() + ".jpg"));
            shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The licence ids the form holds, as its preview (a tap on the licence image) lists them. */
    @SuppressWarnings("unchecked")
    static List<String> licences(MerchantRegisterActivity form) {
        tap(form, R.id.merchant_business_img);
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && SlidePagerDeleteActivity.class.getName().equals(i.getComponent().getClassName())) {
                return (List<String>) i.getSerializableExtra("pictures");
            }
        }
        return Collections.emptyList();
    }

    private static File picture(File file) {
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    static String stored(String key) {
        return SpHelper.getInstance().getString(key);
    }
}
