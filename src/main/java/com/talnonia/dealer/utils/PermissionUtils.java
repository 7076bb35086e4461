/*
 * Wraps runtime permission checks. requestPermission runs the callback at once when the permission
 * is already granted; otherwise it may toast a rationale and then asks the system. checkPermission
 * only reports a missing permission, and openAppSettings sends the user to the app's settings
 * page.
 */
package com.talnonia.dealer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限：已授权时直接回调onGranted；未授权时向系统申请(requestCode交给Activity的
 * onRequestPermissionsResult)，用户授权后再次操作即可继续。
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();
    }

    /** 只需在授权后执行ask()的回调 */
    public interface AskPermissionBack extends PermissionCallback {
        void ask();

        /**
         * Because ask is the only abstract method, an AskPermissionBack can be written as a lambda
         * and passed wherever a PermissionCallback is expected.
         */
        @Override
        default void onGranted() {
            ask();
        }
    }

    public interface DeniedCallback {
        void onDenied();
    }

    /**
     * @param rationale 曾被拒绝过时给用户的提示
     */
    public static void requestPermission(Activity activity, String permission, String rationale,
                                         int requestCode, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // The rationale toast appears only when text was given and the system reports that the
        // user denied the permission before without choosing not to be asked again; the request is
        // made in either case.
        if (!StringUtils.isEmpty(rationale)
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ToastUtils.show(activity, rationale);
        }
        // When the permission is not yet granted, this class never calls callback; the answer
        // arrives in the Activity's onRequestPermissionsResult under requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** 未授权时回调onDenied */
    public static void checkPermission(Activity activity, String permission, DeniedCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                && callback != null) {
            callback.onDenied();
        }
    }

    /** 打开本应用的系统设置页 */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is required when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
