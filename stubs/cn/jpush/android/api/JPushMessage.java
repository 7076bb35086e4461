package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's alias/tag operation result (JPush Android SDK, not served by any registry
 * this project reaches).
 */
public class JPushMessage implements Serializable {
    private final String alias;
    private final int errorCode;

    public JPushMessage(String alias, int errorCode) {
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + alias + "', errorCode=" + errorCode + "}";
    }
}
