package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for JLog (com.jiongbull:jlog, not served by any registry this project reaches): logs go
 * straight to android.util.Log. No log files are written, so the debug flag and the packaged level
 * (which choose what JLog keeps in its files) are accepted and have nothing to act on.
 */
public final class JLog {

    private JLog() {
    }

    /** Starts the settings chain. */
    public static Settings init(Context context) {
        return new Settings();
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static final class Settings {
        public Settings setDebug(boolean debug) {
            return this;
        }

        public Settings setPackagedLevel(int level) {
            return this;
        }
    }
}
