/*
 * Reads the kind string from each broadcast and calls the matching callback with the payload cast
 * to that kind's type; a broadcast with no kind, or a kind not listed, calls nothing.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for JPush's receiver base (JPush Android SDK, not served by any registry this project
 * reaches): receives the broadcasts JPushInterface sends (action {@link JPushInterface#ACTION_RECEIVE_MESSAGE},
 * category = the app's package) and hands each to the callback for its kind. The callbacks do
 * nothing here; the app's receiver overrides them.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(JPushInterface.EXTRA_KIND);
        if (kind == null) {
            return;
        }
        switch (kind) {
            case JPushInterface.KIND_CONNECTED:
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_PAYLOAD, false));
                break;
            case JPushInterface.KIND_REGISTER:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_PAYLOAD));
                break;
            case JPushInterface.KIND_ALIAS:
                onAliasOperatorResult(context, (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_PAYLOAD));
                break;
            case JPushInterface.KIND_NOTIFY_ARRIVED:
                onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra(JPushInterface.EXTRA_PAYLOAD));
                break;
            case JPushInterface.KIND_NOTIFY_OPENED:
                onNotifyMessageOpened(context, (NotificationMessage) intent.getSerializableExtra(JPushInterface.EXTRA_PAYLOAD));
                break;
            case JPushInterface.KIND_MESSAGE:
                onMessage(context, (CustomMessage) intent.getSerializableExtra(JPushInterface.EXTRA_PAYLOAD));
                break;
            default:
                break;
        }
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
