package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat OpenSDK API (the SDK is not served by any registry this project
 * reaches; payment needs the WeChat app and its servers). See {@link WXAPIFactory}.
 */
public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);
}
