/*
 * One notice row with id, title, modifytime and an int state that defaults to 0. state alone has a
 * setter, so code can change it on a loaded row.
 */
package com.talnonia.dealer.model;

public class NoticeList {
    private String id;
    private String modifytime;
    private int state;
    private String title;

    public String getId() {
        return id;
    }

    public String getModifytime() {
        return modifytime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTitle() {
        return title;
    }
}
