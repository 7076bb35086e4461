package com.talnonia.dealer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnonia.dealer.AppTest;
import com.talnonia.dealer.R;
import com.talnonia.dealer.ui.order.OrderInfoActivity;
import com.talnonia.dealer.utils.PhotoMenuDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Store;

/** What the service-order screens show, how they are opened and tapped, and the stand-in's rows. */
abstract class ServiceScreens extends AppTest {

    /** Lets ClickGuard (500 ms) accept the next tap and the HUD messages time out. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
    }

    /** As waitFor, and lets the app's delayed steps (reloads, closing after a message) come due meanwhile. */
    static void await(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static void tap(View v) {
        later();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** The next screen the app opened: asserts its class and starts it with the app's intent. */
    static <T extends Activity> T open(Class<T> screen) {
        Intent next = nextStarted();
        assertNotNull("no screen was opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    /** A service order's detail as a service-order tab row opens it (its id, isSkip). */
    OrderInfoActivity openOrder(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
        i.putExtra("id", id);
        i.putExtra("isSkip", true);
        OrderInfoActivity info = launch(OrderInfoActivity.class, i);
        waitFor("the order", () -> info.findViewById(R.id.order_info_container).getVisibility() == View.VISIBLE);
        return info;
    }

    /** The popup the app showed last. */
    static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", w);
        return w.getContentView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All texts of the visible TextViews under a view (rows of lists apart). */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    /** Everything the screen shows, the HUD message included. */
    static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The texts of each data row of a list or grid (header and footer rows left out). */
    static List<String> rows(AdapterView<?> list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int last = list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
        for (int i = first; i < last; i++) {
            out.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Taps the row at the adapter position (header rows counted) as a finger would. */
    static void tapRow(AdapterView<?> list, int position) {
        later();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds a picture the way the user does: the grid's add tile, "album" in the photo menu, and the
     * gallery answering with a JPEG file.
     */
    static void addPicture(Activity screen, AdapterView<?> grid, int position) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        tapRow(grid, position);
        PhotoMenuDialog.dialog.getWindow().findViewById(R.id.tvAlbum).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the gallery was not opened", asked);
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of the stand-in's store. */
    JsonObject row(String table, String key, String value) {
        return server.store.find(table, key, value);
    }

    static String s(JsonObject o, String key) {
        return Store.s(o, key);
    }
}
