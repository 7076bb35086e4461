/*
 * Carries two image id strings, imgId and minImgId. Each is set and read independently, with no
 * link enforced between them.
 */
package com.talnonia.dealer.model;

public class ImgResponse {
    private String minImgId;
    private String imgId;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getMinImgId() {
        return minImgId;
    }

    public void setMinImgId(String minImgId) {
        this.minImgId = minImgId;
    }
}
