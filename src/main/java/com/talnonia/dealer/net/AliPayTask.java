/*
 * Starts an Alipay payment as soon as it is constructed and reports the outcome on the main
 * thread. The constructor builds the order string, then a new thread calls the SDK's payV2. That
 * call blocks until the Alipay flow ends, and the thread then posts the result map back with
 * runOnUiThread so handleResult can show a toast or call the Refreshable. buildOrderInfo gathers
 * the parameters and a timestamp through AlipayParamBuilder, turns them into a query string and
 * appends the signature.
 */
package com.talnonia.dealer.net;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnonia.dealer.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 支付宝支付：构造时即在子线程里生成订单串并调起支付宝，resultStatus为"9000"时在主线程回调
 * refresh()，否则提示支付宝返回的memo。
 */
public class AliPayTask {

    /**
     * 支付宝开放平台APPID与商户RSA2私钥。本工程没有提供，因此签名会失败，订单串不带签名交给支付宝，
     * 由支付宝返回失败结果。
     */
    private static final String APPID = "";
    private static final String RSA2_PRIVATE = "";

    private final Activity activity;
    private final Refreshable onSuccess;

    public AliPayTask(Activity activity, String subject, String body, String outTradeNo,
                      String totalAmount, String notifyUrl, Refreshable onSuccess) {
        this.activity = activity;
        this.onSuccess = onSuccess;
        final String orderInfo = buildOrderInfo(subject, body, outTradeNo, totalAmount, notifyUrl);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument, true, asks the SDK to show its own loading indicator while
                // it works.
                Map<String, String> result = new PayTask(AliPayTask.this.activity).payV2(orderInfo, true);
                AliPayTask.this.activity.runOnUiThread(() -> handleResult(result));
            }
        }).start();
    }

    private String buildOrderInfo(String subject, String body, String outTradeNo,
                                  String totalAmount, String notifyUrl) {
        boolean rsa2 = true;
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // The same params map feeds both the query string and the signature, and rsa2 goes to both
        // builder calls, so the declared signing type matches the one actually used.
        Map<String, String> params = AlipayParamBuilder.buildParams(APPID, subject, body,
                totalAmount, outTradeNo, rsa2, timestamp, notifyUrl);
        String orderParam = AlipayParamBuilder.buildQuery(params);
        try {
            return orderParam + "&" + AlipayParamBuilder.buildSign(params, RSA2_PRIVATE, rsa2);
        } catch (Exception e) {
            // 签名失败(没有商户私钥)：不带签名
            ThrowableExtension.printStackTrace(e);
            return orderParam;
        }
    }

    private void handleResult(Map<String, String> result) {
        // A null result is treated like any other failure: the status stays null and the toast
        // reads "Payment not completed (null)". A result with resultStatus "6001" and an empty
        // memo gives "Payment not completed (6001)".
        String resultStatus = result == null ? null : result.get("resultStatus");
        if ("9000".equals(resultStatus)) {
            if (onSuccess != null) {
                onSuccess.refresh();
            }
        } else {
            String memo = result == null ? null : result.get("memo");
            ToastUtils.show(activity, TextUtils.isEmpty(memo)
                    ? "Payment not completed (" + resultStatus + ")" : memo);
        }
    }
}
