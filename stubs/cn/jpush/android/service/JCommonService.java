package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for JPush's common service (JPush Android SDK, not served by any registry this project
 * reaches). The SDK's long-lived connection to its push server runs in this service; the stand-in
 * has no push server to connect to (JPushInterface delivers messages itself), so it only runs.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
