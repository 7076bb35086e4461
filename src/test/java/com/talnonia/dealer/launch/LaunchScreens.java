package com.talnonia.dealer.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.talnonia.dealer.AppTest;

import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.time.Duration;

/** Helpers of the launch-area tests: the app's timers, spaced taps, started screens, popups, exits. */
abstract class LaunchScreens extends AppTest {

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    /** Lets the app's timers run for the given time (network replies meanwhile). */
    static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - t)));
            sleep(5);
        }
    }

    /** Lets replies of the stand-in arrive for a while, for checks that something did NOT appear. */
    static void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap a person makes: a moment after the last one, so ClickGuard lets it through. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app asked to open, which must be of the given class. */
    static Intent opened(Class<?> screen) {
        Intent next = nextStarted();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Skips screens the app opened that the test doesn't follow, until one of the given class. */
    static Intent openedSomewhere(Class<?> screen) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not opened: " + screen.getSimpleName());
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the action; returns the status of the System.exit it reached (the JVM stays up), or null. */
    @SuppressWarnings("removal")
    static Integer exitStatusOf(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (ExitCalled e) {
            return e.status;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
