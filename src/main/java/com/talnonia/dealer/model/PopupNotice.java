/*
 * Text notice with id, title, content and creation time, all kept as strings; the time is not
 * parsed here, so callers format it themselves.
 */
package com.talnonia.dealer.model;

public class PopupNotice {
    private String content;
    private String createtime;
    private String id;
    private String title;

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
