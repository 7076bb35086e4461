package com.talnonia.dealer.net;

import android.util.Base64;

/**
 * Base64 for the RSA key and signature (no line breaks).
 */
public class Base64Codec {

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
