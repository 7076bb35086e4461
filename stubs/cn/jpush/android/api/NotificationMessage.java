package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's notification message (JPush Android SDK, not served by any registry this
 * project reaches): what the push server sent, as public fields.
 */
public class NotificationMessage implements Serializable {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** The extras as a JSON object text. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
