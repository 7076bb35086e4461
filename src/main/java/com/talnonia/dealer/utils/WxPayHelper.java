/*
 * Constructing the helper starts the payment: it registers the server's app id on a WeChat API,
 * copies each prepay field from PayInfo into a PayReq and sends it.
 */
package com.talnonia.dealer.utils;

import android.app.Activity;

import com.talnonia.dealer.model.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端返回的预支付信息组装PayReq并调起微信，构造即发起支付。
 * 调不起微信时(如未安装)提示用户。
 */
public class WxPayHelper {

    public WxPayHelper(Activity activity, PayInfo payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payInfo.getAppid());
        api.registerApp(payInfo.getAppid());

        PayReq req = new PayReq();
        req.appId = payInfo.getAppid();
        req.partnerId = payInfo.getPartnerid();
        req.prepayId = payInfo.getPrepayid();
        req.packageValue = payInfo.getPackageValue();
        req.nonceStr = payInfo.getNoncestr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getSign();
        // Only the hand-off to WeChat is checked here; the payment result does not come back to
        // this class.
        if (!api.sendReq(req)) {
            ToastUtils.show(activity, "WeChat pay could not be started");
        }
    }
}
