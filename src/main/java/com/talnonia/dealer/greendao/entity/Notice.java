/*
 * Maps one local read marker to a greenDAO table; the all-field constructor and the empty one let
 * rows be built on load or by hand, and the setters let a marker be changed before it is written
 * back.
 */
package com.talnonia.dealer.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地公告已读记录：每个(noticeId, userId)一行，flag为1表示已读
 */
@Entity
public class Notice {

    /**
     * Boxed Long, so a new Notice can leave it null and let the database assign the next key on
     * insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String noticeId;
    private String userId;
    private int flag;

    public Notice(Long id, String noticeId, String userId, int flag) {
        this.id = id;
        this.noticeId = noticeId;
        this.userId = userId;
        this.flag = flag;
    }

    public Notice() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNoticeId() {
        return this.noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
