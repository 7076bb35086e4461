package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.Serializable;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for JPush's JPushInterface (JPush Android SDK, not served by any registry this project
 * reaches; its push server is not reachable either). It keeps what the SDK keeps on the device:
 * whether init ran, a registration id and the alias (both kept in the "jpush_stub" shared
 * preferences, so they outlive the process like the SDK's). Everything it reports reaches the
 * app's receiver as a broadcast with action {@link #ACTION_RECEIVE_MESSAGE} and the app's package
 * as category, which {@link cn.jpush.android.service.JPushMessageReceiver} dispatches.
 * <p>
 * The push server's part: {@link #deliverNotification} and {@link #deliverMessage} let a test (or
 * a developer) deliver a message to this device the way the server would, by alias.
 */
public final class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.stub.KIND";
    public static final String EXTRA_PAYLOAD = "cn.jpush.stub.PAYLOAD";
    public static final String KIND_CONNECTED = "connected";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_ALIAS = "alias";
    public static final String KIND_NOTIFY_ARRIVED = "notify_arrived";
    public static final String KIND_NOTIFY_OPENED = "notify_opened";
    public static final String KIND_MESSAGE = "message";

    /** Result code of an alias set before init (the stand-in's own code; 0 is success). */
    public static final int ERROR_NOT_INITIALIZED = -1;

    private static final String TAG = "JPushStub";
    private static final String PREFS = "jpush_stub";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";
    private static final AtomicInteger NOTIFICATION_IDS = new AtomicInteger();

    private static boolean debug;
    private static boolean initialized;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Starts push: registers once (a new registration id) and reports the connection. */
    public static void init(Context context) {
        initialized = true;
        SharedPreferences prefs = prefs(context);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
            send(context, KIND_REGISTER, registrationId);
        }
        send(context, KIND_CONNECTED, true);
    }

    /**
     * Sets the alias messages are addressed to ("" clears it). The result goes to the callback, if
     * any, and to the receiver's onAliasOperatorResult.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        int code = 0;
        if (!initialized) {
            code = ERROR_NOT_INITIALIZED;
        } else {
            prefs(context).edit().putString(KEY_ALIAS, alias == null || alias.isEmpty() ? null : alias).apply();
        }
        log("setAlias " + alias + " -> " + code);
        if (callback != null) {
            callback.gotResult(code, alias, null);
        }
        send(context, KIND_ALIAS, new JPushMessage(alias, code));
    }

    /** The alias set on this device, or null. */
    public static String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    /** The registration id given at the first init, or "" before it. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * The push server's part: delivers a notification addressed to {@code alias} (null: to every
     * device). It reaches this device only after init and when the alias matches the one set
     * here; the receiver then gets onNotifyMessageArrived and, when {@code opened} (the user taps
     * it), onNotifyMessageOpened. Returns the delivered message, or null when not delivered.
     *
     * @param extras the extras as a JSON object text
     */
    public static NotificationMessage deliverNotification(Context context, String alias, String title,
                                                          String content, String extras, boolean opened) {
        if (!addressedHere(context, alias)) {
            return null;
        }
        NotificationMessage message = new NotificationMessage();
        message.notificationId = NOTIFICATION_IDS.incrementAndGet();
        message.msgId = String.valueOf(System.currentTimeMillis()) + message.notificationId;
        message.notificationTitle = title;
        message.notificationContent = content;
        message.notificationExtras = extras;
        send(context, KIND_NOTIFY_ARRIVED, message);
        if (opened) {
            send(context, KIND_NOTIFY_OPENED, message);
        }
        return message;
    }

    /**
     * The push server's part: delivers a custom (not shown) message addressed to {@code alias}
     * (null: to every device), under the same conditions as {@link #deliverNotification}.
     */
    public static CustomMessage deliverMessage(Context context, String alias, String title,
                                               String text, String extras) {
        if (!addressedHere(context, alias)) {
            return null;
        }
        CustomMessage message = new CustomMessage();
        message.messageId = String.valueOf(System.currentTimeMillis());
        message.title = title;
        message.message = text;
        message.extra = extras;
        send(context, KIND_MESSAGE, message);
        return message;
    }

    private static boolean addressedHere(Context context, String alias) {
        boolean here = initialized && (alias == null || alias.equals(getAlias(context)));
        log("deliver to " + alias + (here ? "" : ": not delivered"));
        return here;
    }

    private static void send(Context context, String kind, Serializable payload) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_PAYLOAD, payload);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String text) {
        if (debug) {
            Log.d(TAG, text);
        }
    }
}
