/*
 * One progress step: complaintprocessinfo text, createtime and complaintprocessimgs. All three are
 * Strings, and the image field stays one string that is not split here.
 */
package com.talnonia.dealer.model;

public class ComplaintProgress {
    private String complaintprocessimgs;
    private String complaintprocessinfo;
    private String createtime;

    public String getComplaintprocessimgs() {
        return complaintprocessimgs;
    }

    public String getComplaintprocessinfo() {
        return complaintprocessinfo;
    }

    public String getCreatetime() {
        return createtime;
    }
}
