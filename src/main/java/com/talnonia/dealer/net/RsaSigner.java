/*
 * Signs a string with an RSA private key given as Base64-encoded PKCS#8 bytes and returns the
 * signature Base64-encoded. The content is hashed with SHA-256 when rsa2 is true and with SHA-1
 * otherwise, over its UTF-8 bytes.
 */
package com.talnonia.dealer.net;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signing helper: SHA256WithRSA for RSA2, SHA1WithRSA otherwise.
 */
public class RsaSigner {

    public static String sign(String content, String priKey, boolean rsa2) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(priKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKeyObj = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature.getInstance(signAlgorithm(rsa2));
            signature.initSign(priKeyObj);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            return Base64Codec.encode(signed);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    private static String signAlgorithm(boolean rsa2) {
        return rsa2 ? "SHA256WithRSA" : "SHA1WithRSA";
    }
}
