package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK request base (the SDK is not served by any registry this project
 * reaches; payment needs the WeChat app and its servers).
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** Whether the request carries everything WeChat needs. */
    public abstract boolean checkArgs();
}
