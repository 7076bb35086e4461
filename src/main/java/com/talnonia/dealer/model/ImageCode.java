/*
 * Pairs a key string with an image held as Base64 text. Neither is decoded or checked here, so
 * decoding the Base64 is up to the reader.
 */
package com.talnonia.dealer.model;

public class ImageCode {
    private String validateImgKey;
    private String validateImgBase64;

    public String getValidateImgKey() {
        return validateImgKey;
    }

    public void setValidateImgKey(String validateImgKey) {
        this.validateImgKey = validateImgKey;
    }

    public String getValidateImgBase64() {
        return validateImgBase64;
    }

    public void setValidateImgBase64(String validateImgBase64) {
        this.validateImgBase64 = validateImgBase64;
    }
}
