/*
 * Plain holder for eight string fields with getters and setters; values are stored and returned
 * unchanged and are null until set. Six of its field names also appear on OrderDetailInfo, but the
 * two classes share no state.
 */
package com.talnonia.dealer.model;

public class OrderInactive {
    /**
     * affirm and istrue are text, not booleans, so any status check compares strings outside this
     * class.
     */
    private String affirm;//(施工确认)
    private String begimg;//(工作车到达照片)
    private String endimg;//(工作车离开照片)
    private String imgids;//(图片名称)
    private String instructions;
    private String istrue;//(工作车到达状态)
    private String ordernote;
    private String speechremarks;

    public String getAffirm() {
        return affirm;
    }

    public void setAffirm(String affirm) {
        this.affirm = affirm;
    }

    public String getBegimg() {
        return begimg;
    }

    public void setBegimg(String begimg) {
        this.begimg = begimg;
    }

    public String getEndimg() {
        return endimg;
    }

    public void setEndimg(String endimg) {
        this.endimg = endimg;
    }

    public String getImgids() {
        return imgids;
    }

    /**
     * Overwrites the previous imgids value; no splitting or format check is done.
     */
    public void setImgids(String imgids) {
        this.imgids = imgids;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getIstrue() {
        return istrue;
    }

    public void setIstrue(String istrue) {
        this.istrue = istrue;
    }

    public String getOrdernote() {
        return ordernote;
    }

    public void setOrdernote(String ordernote) {
        this.ordernote = ordernote;
    }

    public String getSpeechremarks() {
        return speechremarks;
    }

    public void setSpeechremarks(String speechremarks) {
        this.speechremarks = speechremarks;
    }
}
