/*
 * Wraps the list of Supervise records held in its single list field; the list is null when the
 * data has none.
 */
package com.talnonia.dealer.model;

import java.util.List;

public class Supervises {
    private List<Supervise> list;

    public List<Supervise> getList() {
        return list;
    }
}
