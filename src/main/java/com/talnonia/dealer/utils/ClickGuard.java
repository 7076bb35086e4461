/*
 * Debounces clicks with one static timestamp shared by every caller.
 */
package com.talnonia.dealer.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击：两次点击间隔不足500毫秒时视为重复点击
 */
public class ClickGuard {

    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starting at -500 makes the first call return false, because now minus -500 is at least 500.
     */
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        // The time is stored even when a click is rejected, so taps 300 ms apart keep being
        // rejected until a gap of 500 ms occurs.
        lastClickTime = now;
        return fast;
    }
}
