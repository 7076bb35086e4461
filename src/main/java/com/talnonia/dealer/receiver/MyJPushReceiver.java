/*
 * Handles push events from the JPush SDK: connection, registration, alias results and custom
 * messages are only logged, while notifications drive the UI. When a notification arrives, its
 * JSON extras are read and, for type "3", the order id is handed to the open OrderMessageActivity
 * through its static current field. When the user opens a notification, the type and status in the
 * extras choose which activity to start and which extras to pass. Each activity is started in a
 * new task because a receiver has no activity context.
 */
package com.talnonia.dealer.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnonia.dealer.ui.complaint.ComplaintParticularsActivity;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.ui.order.OrderMessageActivity;
import com.talnonia.dealer.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送处理
 */
public class MyJPushReceiver extends JPushMessageReceiver {
    /**
     * Shared log tag; every callback logs at error level.
     */
    private static String TAG = "pushreceiver";

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Log.e(TAG, "onConnected");
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.e(TAG, "onRegister" + registrationId);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

        // Only logs the alias result; nothing acts on success or failure.
        Log.e(TAG, jPushMessage.toString());
    }

    /**
     * 通知接收
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG, notificationMessage.toString());
        String extras = notificationMessage.notificationExtras;


        // Both start null so a parse failure leaves them unset. Since type is read before status,
        // extras such as {"type":"3"} set type but throw on status, leaving status null and
        // skipping the branch below.
        String status = null;
        String type = null;
        try {
            JSONObject jsonObject = new JSONObject(extras);
            type = jsonObject.getString("type");
            status = jsonObject.getString("status");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // Extras are parsed a second time to read orderid; a missing key throws and is only
        // printed.
        if ("3".equals(type) && status != null) {
            try {
                JSONObject jsonObject = new JSONObject(extras);
                String id = jsonObject.getString("orderid");
                // Only pushes the change when the order screen's static instance exists and the id
                // is non-empty; otherwise the arrival has no effect beyond logging.
                if (OrderMessageActivity.current != null && !StringUtils.isEmpty(id)) {
                    OrderMessageActivity.current.onOrderChanged(id);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
    }

    /**
     * 通知打开
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.e(TAG, notificationMessage.notificationExtras);

        String extras = notificationMessage.notificationExtras;


        String status = null;
        String type = null;
        try {
            JSONObject jsonObject = new JSONObject(extras);
            type = jsonObject.getString("type");
            status = jsonObject.getString("status");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // For type "1", only status "6" starts anything; all other statuses fall to the empty
        // default.
        if ("1".equals(type) && status != null) {
            switch (status) {
                case "6":
                    try {
                        JSONObject jsonObject = new JSONObject(extras);
                        String orderId = jsonObject.getString("id");
                        // MainActivity receives id "-1" and the JSON "id" value as orderId.
                        Intent nn = new Intent(context, MainActivity.class);
                        nn.putExtra("id", "-1");
                        nn.putExtra("orderId", orderId);
                        // A receiver context is not an activity, so Android needs
                        // FLAG_ACTIVITY_NEW_TASK to start one from it.
                        nn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(nn);

                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    break;

                default:
                    break;
            }
        } else if ("3".equals(type) && status != null) {
            try {
                JSONObject jsonObject = new JSONObject(extras);
                String orderNumber = jsonObject.getString("ordernumber");
                // required key: a missing "orderid" aborts the launch
                String orderId = jsonObject.getString("orderid");
                String id = jsonObject.getString("id");
                // Here the orderId extra carries the JSON "id" value and the id extra is "1". For
                // example, {"type":"3","status":"2","ordernumber":"A","orderid":"B","id":"C"}
                // starts MainActivity with id "1", orderId "C" and orderNumber "A".
                Intent n = new Intent(context, MainActivity.class);
                n.putExtra("id", "1");
                n.putExtra("orderId", id);
                n.putExtra("orderNumber", orderNumber);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(n);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        // A separate if, but type "4" cannot match the earlier branches, so at most one launch
        // happens per opened notification; only status "0" acts.
        if ("4".equals(type) && status != null) {
            if ("0".equals(status)) {
                try {
                    JSONObject jsonObject = new JSONObject(extras);
                    String id = jsonObject.getString("id");
                    Intent n;
                    // open the complaint directly when the main screen already exists
                    if (MainActivity.instance5 != null) {
                        // The complaint screen gets the id directly; the fallback below lets
                        // MainActivity receive it as complaintId, with id "-1".
                        n = new Intent(context, ComplaintParticularsActivity.class);
                        n.putExtra("id", id);
                    } else {
                        n = new Intent(context, MainActivity.class);
                        n.putExtra("id", "-1");
                        n.putExtra("complaintId", id);
                    }

                    n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(n);
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
        }
    }


    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        // Custom message contents are not read; the callback only logs.
        Log.e(TAG, "onMessage");
    }


}
