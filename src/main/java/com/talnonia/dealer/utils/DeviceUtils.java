/*
 * Supplies a device identifier and a display name made from the manufacturer and model strings.
 */
package com.talnonia.dealer.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    /**
     * 设备标识(登录channelid、推送别名)：IMEI，取不到时(无权限、Android 10及以上)用ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        // Reading the IMEI can throw, for example a SecurityException when the phone permission is
        // missing; any exception is swallowed and leads to the ANDROID_ID fallback.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            deviceId = null;
        }
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /** 设备型号 */
    public static String getDeviceName(Context context) {
        // Example: manufacturer A and model B give "A B".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
