/*
 * Computes the request signature from a list of parameter values plus the member id and token;
 * values must not be null itself, or the loop throws NullPointerException.
 */
package com.talnonia.dealer.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DigestUtils {

    /**
     * 请求签名appKey：参数值按字典序升序排序后直接拼接，末尾依次接上memberId和token
     * (null按空串)，再取32位小写MD5。
     */
    public static String sortAndSign(List<String> values, String memberId, String token) {
        List<String> sorted = new ArrayList<>();
        for (String value : values) {
            sorted.add(value == null ? "" : value);
        }
        // Natural String order compares code units and is case-sensitive, so "B" sorts before "a".
        // Example: values ["b", null, "a"] become ["", "a", "b"], and with memberId "7" and token
        // "t" the text hashed is "ab7t".
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String value : sorted) {
            sb.append(value);
        }
        sb.append(memberId == null ? "" : memberId);
        sb.append(token == null ? "" : token);
        return StringUtils.md5(sb.toString());
    }
}
