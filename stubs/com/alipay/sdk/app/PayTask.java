package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (the Alipay SDK is not served by any registry this project
 * reaches, and billing is not rebuilt): payV2 never takes money. It answers "4000" when the order
 * string lacks app_id, biz_content or sign, and otherwise "6001" (cancelled: there is no Alipay
 * wallet here). Only a test may make it answer paid, with {@link #setPaidForTest(boolean)}: then
 * it answers "9000" with a result built from the order string (out_trade_no, total_amount,
 * app_id).
 */
public class PayTask {

    private static volatile boolean paidForTest;

    /** The activity a wallet would open over; there is none to open here. */
    public PayTask(Activity activity) {
    }

    /** FOR TESTS ONLY: makes every following payV2 answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Answers with the keys resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> params = parse(orderInfo);
        Map<String, String> answer = new HashMap<>();
        String result = "";
        if (paidForTest) {
            answer.put("resultStatus", "9000");
            answer.put("memo", "");
            try {
                JSONObject biz = new JSONObject(params.containsKey("biz_content") ? params.get("biz_content") : "{}");
                JSONObject response = new JSONObject()
                        .put("code", "10000")
                        .put("msg", "Success")
                        .put("app_id", params.containsKey("app_id") ? params.get("app_id") : "")
                        .put("out_trade_no", biz.optString("out_trade_no"))
                        .put("total_amount", biz.optString("total_amount"))
                        .put("trade_no", String.valueOf(System.currentTimeMillis()));
                result = new JSONObject().put("alipay_trade_app_pay_response", response).toString();
            } catch (JSONException e) {
                result = "";
            }
        } else if (isEmpty(params.get("app_id")) || isEmpty(params.get("biz_content")) || isEmpty(params.get("sign"))) {
            answer.put("resultStatus", "4000");
            answer.put("memo", "Order information is incomplete (app_id, biz_content or sign missing).");
        } else {
            answer.put("resultStatus", "6001");
            answer.put("memo", "Payment cancelled: no Alipay wallet is available here.");
        }
        answer.put("result", result);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        if (orderInfo == null) {
            return params;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
