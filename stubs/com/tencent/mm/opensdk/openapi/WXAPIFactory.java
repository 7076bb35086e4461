package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat OpenSDK factory (the SDK is not served by any registry this project
 * reaches; billing is not rebuilt). The API it makes answers as on a device without WeChat: not
 * installed, registerApp and sendReq return false, nothing is paid. Only a test may make it
 * answer paid, with {@link #setPaidForTest(boolean)}: then sendReq accepts a complete PayReq
 * (checkArgs) for the app id it was made with, and the paid response is kept in
 * {@link #lastResponse()}.
 */
public final class WXAPIFactory {

    private static volatile boolean paidForTest;
    private static volatile PayResp lastResponse;

    private WXAPIFactory() {
    }

    /** FOR TESTS ONLY: makes the API answer as an installed WeChat that pays (true), or not (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** FOR TESTS ONLY: the response to the last paid request, or null. */
    public static PayResp lastResponse() {
        return lastResponse;
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return paidForTest;
            }

            @Override
            public boolean registerApp(String id) {
                return paidForTest && id != null && id.equals(appId);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!paidForTest || !(req instanceof PayReq) || !req.checkArgs()
                        || (appId != null && !appId.isEmpty() && !appId.equals(((PayReq) req).appId))) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.prepayId = ((PayReq) req).prepayId;
                resp.transaction = req.transaction;
                lastResponse = resp;
                return true;
            }
        };
    }
}
