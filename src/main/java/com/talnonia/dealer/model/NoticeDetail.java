/*
 * Full notice: title, content, modifytime and statusStr, all Strings read through getters and null
 * until set.
 */
package com.talnonia.dealer.model;

public class NoticeDetail {
    private String content;
    private String modifytime;
    private String statusStr;
    private String title;

    public String getContent() {
        return content;
    }

    public String getModifytime() {
        return modifytime;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getTitle() {
        return title;
    }
}
