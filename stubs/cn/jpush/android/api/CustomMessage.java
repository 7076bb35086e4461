package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's custom (in-app, not shown) message (JPush Android SDK, not served by any
 * registry this project reaches).
 */
public class CustomMessage implements Serializable {
    public String messageId;
    public String title;
    public String message;
    /** The extras as a JSON object text. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='"
                + message + "', extra='" + extra + "'}";
    }
}
