/*
 * Bundles two lists: plist of ManageAllBrand and dbrandlist of ManageBrand. Each getter returns
 * the stored list itself, and both lists are null until set.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class ManageSetBrandData {
    private List<ManageAllBrand> plist;
    private List<ManageBrand> dbrandlist;

    public List<ManageBrand> getDbrandlist() {
        return dbrandlist;
    }

    public void setDbrandlist(List<ManageBrand> dbrandlist) {
        this.dbrandlist = dbrandlist;
    }

    public List<ManageAllBrand> getPlist() {
        return plist;
    }

    public void setPlist(List<ManageAllBrand> plist) {
        this.plist = plist;
    }
}
