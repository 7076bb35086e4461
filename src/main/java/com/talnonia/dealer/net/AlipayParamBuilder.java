package com.talnonia.dealer.net;

import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless builder and signing helper for Alipay order params and sign strings.
 */
public class AlipayParamBuilder {

    /**
     * Builds the input order params, signing fields excluded.
     *
     * @param appId      Alipay application ID
     * @param subject    order subject
     * @param body       order body
     * @param totalFee   total amount
     * @param orderNo    order number
     * @param rsa2       whether RSA2 signature will be produced
     * @param timestamp  order timestamp
     * @param notifyUrl  notification url
     */
    public static Map<String, String> buildParams(String appId, String subject, String body,
                                                  String totalFee, String orderNo, boolean rsa2,
                                                  String timestamp, String notifyUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        String bizContent = "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\""
                + ",\"total_amount\":\"" + totalFee + "\""
                + ",\"subject\":\"" + jsonEscape(subject) + "\""
                + ",\"body\":\"" + jsonEscape(body) + "\""
                + ",\"out_trade_no\":\"" + orderNo + "\"}";
        params.put("biz_content", bizContent);
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("seller_email", "seller@shop.example");
        params.put("timestamp", timestamp);
        params.put("version", "1.0");
        params.put("notify_url", notifyUrl);
        return params;
    }

    /**
     * Concatenates params in map iteration order, values percent-encoded, for the pay call:
     * key1=value1&key2=value2
     */
    public static String buildQuery(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            sb.append(encodeParam(key, params.get(key), true)).append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        sb.append(encodeParam(lastKey, params.get(lastKey), true));
        return sb.toString();
    }

    private static String encodeParam(String key, String value, boolean encode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key).append("=");
        if (encode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }
        return sb.toString();
    }

    /** The JSON string escapes of s (quotes, backslashes, control characters), without the quotes. */
    private static String jsonEscape(String s) {
        if (s == null) {
            return null;
        }
        String quoted = new JsonPrimitive(s).toString();
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Signs the key-sorted params with the merchant private key.
     *
     * @param orderParams params to sign
     * @param rsaPrivate  merchant RSA private key
     * @param rsa2        true for RSA2 (SHA256), false for RSA (SHA1)
     * @return the URL-encoded signature as "sign=..."
     */
    public static String buildSign(Map<String, String> orderParams, String rsaPrivate, boolean rsa2) {
        List<String> keys = new ArrayList<>(orderParams.keySet());
        Collections.sort(keys);

        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            authInfo.append(encodeParam(key, orderParams.get(key), false)).append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        authInfo.append(encodeParam(lastKey, orderParams.get(lastKey), false));

        String oriSign = RsaSigner.sign(authInfo.toString(), rsaPrivate, rsa2);
        String encodedSign = "";
        try {
            encodedSign = URLEncoder.encode(oriSign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return "sign=" + encodedSign;
    }
}
