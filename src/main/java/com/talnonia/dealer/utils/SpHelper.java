/*
 * Provides one shared helper over the app's preferences, fetched from BaseApplication on every
 * call. Its string and boolean getters return fixed defaults, and its setters each write a single
 * key.
 */
package com.talnonia.dealer.utils;

import android.content.SharedPreferences;

import com.talnonia.dealer.base.BaseApplication;

/**
 * SharedPreferences("honest")读写。put*用apply()异步写入，put*2用commit()立即写入。
 */
public class SpHelper {

    private static SpHelper instance;

    public static SpHelper getInstance() {
        // The instance is created lazily on first use; the second check inside the lock stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (SpHelper.class) {
                if (instance == null) {
                    instance = new SpHelper();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getPreferences();
    }

    /** 未保存过时为"" */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void putString2(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    /** 未保存过时为true(首次启动判断依赖此默认值) */
    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, true);
    }

    public void putBoolean2(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    /** 退出登录：清除token和用户信息 */
    public void clearLoginInfo() {
        // Both keys are removed in one commit, so they disappear together; every other key,
        // including boolean flags, is kept.
        prefs().edit().remove("TAG_TOKEN").remove("TAG_MEMBER").commit();
    }
}
