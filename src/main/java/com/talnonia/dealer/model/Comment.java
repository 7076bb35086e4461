/*
 * Rating record with three scores, ratevalid and a remark. Scores are Strings, so callers parse
 * them before numeric use, and each is null when missing.
 */
package com.talnonia.dealer.model;

public class Comment {
    private String attitudescore;
    private String qualityscore;
    private String ratevalid;
    private String remark;
    private String timelinessscore;

    public String getAttitudescore() {
        return attitudescore;
    }

    public String getQualityscore() {
        return qualityscore;
    }

    public String getRatevalid() {
        return ratevalid;
    }

    public String getRemark() {
        return remark;
    }

    public String getTimelinessscore() {
        return timelinessscore;
    }
}
