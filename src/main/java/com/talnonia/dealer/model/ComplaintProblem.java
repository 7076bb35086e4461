/*
 * A problem as problemid plus problemname, both Strings with getters only.
 */
package com.talnonia.dealer.model;

public class ComplaintProblem {
    private String problemid;
    private String problemname;

    public String getProblemid() {
        return problemid;
    }

    public String getProblemname() {
        return problemname;
    }
}
