/*
 * Holds one home image entry as five String fields with plain getters and setters, each null until
 * set.
 */
package com.talnonia.dealer.model;

public class HomeImg {
    private String appproject;
    /**
     * sowingmapimgurl and sowingmapimgid are stored independently; neither is derived from the
     * other.
     */
    private String sowingmapimgurl;
    /**
     * imgList is a single String, not a list. Any splitting into several images is up to the
     * caller.
     */
    private String imgList;
    private String sowingmapimgid;
    private String id;

    public String getAppproject() {
        return appproject;
    }

    public void setAppproject(String appproject) {
        this.appproject = appproject;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    public String getSowingmapimgid() {
        return sowingmapimgid;
    }

    public void setSowingmapimgid(String sowingmapimgid) {
        this.sowingmapimgid = sowingmapimgid;
    }

    public String getSowingmapimgurl() {
        return sowingmapimgurl;
    }

    public void setSowingmapimgurl(String sowingmapimgurl) {
        this.sowingmapimgurl = sowingmapimgurl;
    }
}
