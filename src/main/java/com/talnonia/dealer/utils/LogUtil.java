/*
 * Sends the string form of any non-null object to JLog.e with the tag "WK", and drops null.
 */
package com.talnonia.dealer.utils;

import com.jiongbull.jlog.JLog;

public class LogUtil {

    public static void log(Object message) {
        if (message == null) {
            return;
        }
        JLog.e("WK", "" + message);
    }
}
