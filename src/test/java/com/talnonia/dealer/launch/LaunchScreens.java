package com.talnonia.dealer.launch;

import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.talnonia.dealer.AppTest;

import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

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

    /** Lets replies of the stand-in arrive for a while, for checks that something did NOT appear. */
    static void settle() {
        for (int i = 0; i < 60; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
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
