package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK response base (the SDK is not served by any registry this
 * project reaches; payment needs the WeChat app and its servers).
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
