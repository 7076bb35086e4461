package com.talnonia.dealer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.utils.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
    }

    @After
    public void stopBackend() {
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

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
