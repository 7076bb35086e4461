package com.talnonia.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.PhotoMenuDialog;
import com.talnonia.dealer.utils.PhotoUtils;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.view.popupwindow.RemindNoticePop;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import server.DealerServer;

/**
 * Base of the screen tests: a fresh backend stand-in on loopback (stubs/server, fresh seed data) for
 * each test, the app's libraries initialised as SplashActivity does, and helpers that let the main
 * looper run while the app waits for the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected DealerServer server;

    @Before
    public void startBackend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A device has a native library folder (Fresco's SoLoader reads it); Robolectric leaves it unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = new File("target").getAbsolutePath();
        server = DealerServer.start();
        // DaoManager keeps its session in a static: each test opens its own notice database afresh.
        java.lang.reflect.Field dao = com.talnonia.dealer.utils.DaoManager.class.getDeclaredField("instance");
        dao.setAccessible(true);
        if (dao.get(null) != null) {
            com.talnonia.dealer.utils.DaoManager.getInstance().getDaoSession().getDatabase().close();
            dao.set(null, null);
        }
        BaseApplication.getInstance().initLibraries();
        // Each test starts its clock afresh: ClickGuard's last tap from an earlier test would drop the first taps.
        java.lang.reflect.Field lastTap = com.talnonia.dealer.utils.ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, -1000L);
        // FileProvider keeps its folders in a static, but each test has its own storage folders.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopBackend() {
        // The app's requests finish inside this test, so that no late reply runs in the next one.
        try {
            awaitReplies();
        } catch (AssertionError stillRunning) {
            // stopping the stand-in ends them
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds, letting network threads answer meanwhile. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens Main as Splash, Welcome or the greeting do; its checks run 200 ms later. */
    protected static MainActivity startMain() {
        MainActivity main = launch(MainActivity.class);
        passTime(300);
        return main;
    }

    /**
     * Opens Main and lets its start-up checks answer, so that no late reply lies over the next screen; the
     * reminder notice they bring for a signed-in account is closed.
     */
    protected static MainActivity launchMain() {
        MainActivity main = startMain();
        awaitReplies();
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (notice instanceof RemindNoticePop && notice.isShowing()) {
            press(notice.getContentView(), R.id.remind_close_btn);
        }
        return main;
    }

    /** The next screen the app asked to open, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in through the stand-in as the given seed account would, storing token and member. */
    protected void loginAs(String loginName) {
        SpHelper.getInstance().putString("TAG_TOKEN", server.tokenFor(loginName));
        SpHelper.getInstance().putString("TAG_MEMBER", server.memberJson(loginName));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's timers run for the given time, letting replies arrive meanwhile. */
    protected static void passTime(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's requests to the stand-in finish and their replies reach the screens. */
    protected static void awaitReplies() {
        for (int i = 0; i < 2; i++) {
            waitFor("the stand-in's replies", () -> {
                shadowOf(Looper.getMainLooper()).idle();
                Dispatcher calls = BaseApplication.getHttpClient().dispatcher();
                return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0;
            });
        }
    }

    /** Runs what is due on the main looper now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ClickGuard (500 ms) accept the next tap: the clock runs on a second, what falls due meanwhile runs. */
    protected static void passClickGuard() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
    }

    /** A tap a person makes: a moment after the last one, so ClickGuard lets it through. */
    protected static void press(View view) {
        assertNotNull("nothing to tap", view);
        passClickGuard();
        view.performClick();
        idle();
    }

    protected static void press(Activity screen, int id) {
        press(screen.findViewById(id));
    }

    protected static void press(View root, int id) {
        press(root.findViewById(id));
    }

    /** Taps; the screen must then show the text (the HUD's message included), e.g. a check made before sending. */
    protected static void pressShows(Activity screen, int id, String text) {
        press(screen, id);
        assertTrue(onScreen(screen), onScreen(screen).contains(text));
    }

    protected static void typeInto(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    protected static void typeInto(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /** The text of the latest toast, or null. */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text of a view and its children (rows of lists included), joined by " | ". */
    protected static String textsOf(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return String.join(" | ", out);
    }

    private static void collectTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Everything the screen shows, the HUD's message included, joined by " | ". */
    protected static String onScreen(Activity screen) {
        return textsOf(screen.getWindow().getDecorView());
    }

    /** Waits until the screen shows this text (the HUD's message included). */
    protected static void awaitShown(Activity screen, String text) {
        waitFor("\"" + text + "\" on " + screen.getClass().getSimpleName(), () -> onScreen(screen).contains(text));
    }

    /** The data rows of a list or grid (a list's header and footer rows left out), each as its texts (textsOf). */
    protected static List<String> rowTexts(AdapterView<?> list) {
        int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int last = list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
        List<String> out = new ArrayList<>();
        for (int i = first; i < last; i++) {
            out.add(textsOf(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The texts of a RecyclerView's rows, as its adapter binds them. */
    protected static List<String> recyclerRows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(textsOf(holder.itemView));
        }
        return out;
    }

    /** Taps data row index (0 = the first row under a list's header) as a finger would, past ClickGuard. */
    protected static void pressRow(AdapterView<?> list, int index) {
        passClickGuard();
        int position = index + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps the data row whose texts contain the given text, as a finger would, past ClickGuard. */
    protected static void pressRowWith(AdapterView<?> list, String text) {
        List<String> rows = rowTexts(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                pressRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    /** The next screen the app asked to open, which must be of the given class. */
    protected static Intent nextOpened(Class<?> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The next screen of this class the app asked to open (others opened meanwhile are passed over). */
    protected static Intent openedLater(Class<?> screen) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("the app opened no " + screen.getSimpleName());
    }

    /** Starts the next screen the app asked to open (it must be of this class) with the app's own Intent. */
    protected static <T extends Activity> T openNext(Class<T> screen) {
        return launch(screen, nextOpened(screen));
    }

    /** Starts the screen of this class the app asked to open (others passed over) with the app's own Intent. */
    protected static <T extends Activity> T openLater(Class<T> screen) {
        return launch(screen, openedLater(screen));
    }

    /** The content of the popup the app showed last (there must be one). */
    protected static View lastPopup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", w);
        return w.getContentView();
    }

    /** The content of the popup the app showed last, which must be showing. */
    protected static View shownPopup() {
        if (!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()) {
            fail("the last popup is closed");
        }
        return lastPopup();
    }

    /** Writes a small JPEG picture into the file (its folder made) and returns the file. */
    protected static File jpeg(File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Picks camera or album in the photo menu on screen and answers the request the app made as that app
     * would: the camera (request 10000) writes the photo where the app told it and answers without data,
     * the album (request 20000) answers with a JPEG file.
     */
    protected static void pickPhoto(Activity screen, boolean camera) {
        press(PhotoMenuDialog.dialog.getWindow().findViewById(camera ? R.id.tvPhoto : R.id.tvAlbum));
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no photo was asked for", asked);
        assertEquals(camera ? PhotoUtils.REQUEST_CAMERA : PhotoUtils.REQUEST_ALBUM, asked.requestCode);
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, asked.intent.getAction());
        Intent data = null;
        if (camera) {
            jpeg(new File(BaseApplication.storagePath, BaseApplication.dataPath));
        } else {
            File chosen = jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album-" + SystemClock.uptimeMillis() + ".jpg"));
            data = new Intent().setData(Uri.fromFile(chosen));
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** Adds a photo as a person does: the grid's add tile, camera or album in the menu, and that app's answer. */
    protected static void addPhoto(Activity screen, AdapterView<?> grid, int tile, boolean camera) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        pressRow(grid, tile);
        pickPhoto(screen, camera);
    }
}
