/*
 * Fetches announcements: the login notice, a paged notice list and a single notice's detail. All
 * three calls use HttpClient.getSigned with a string-only map and false as the flag, and deliver
 * results through the caller's HttpCallback.
 */
package com.talnonia.dealer.api.coupon;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * NoticeService - 公告接口
 */
public class NoticeService {

    /**
     * Shared instance, created lazily; public and assignable from outside.
     */
    public static NoticeService instance = null;

    /**
     * Double-checked creation locked on this class, so concurrent first callers get the same
     * instance.
     */
    public static NoticeService getInstance() {
        if (instance == null) {
            synchronized (NoticeService.class) {
                if (instance == null) {
                    instance = new NoticeService();
                }
            }
        }
        return instance;
    }

    /**
     * Only usertype is sent.
     */
    public void getLoginNotice(Context context, String userType, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("usertype", userType);
        HttpClient.getSigned(context, ApiConfig.loginNoticeUrl,
                "GET_LOGIN_NOTICE", params, false, callback);
    }

    /**
     * isHomepage is sent as searchflag, and page and rows go as strings.
     */
    public void getNoticeList(Context context, String page, String rows,
                              String userType, String noticeType, String isHomepage,
                              HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("rows", rows);
        params.put("usertype", userType);
        params.put("noticetype", noticeType);
        params.put("searchflag", isHomepage);
        HttpClient.getSigned(context, ApiConfig.noticeListUrl,
                "GET_NOTICE_LIST", params, false, callback);
    }

    /**
     * noticeId is sent under the key id.
     */
    public void getNoticeDetail(Context context, String noticeId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", noticeId);
        HttpClient.getSigned(context, ApiConfig.noticeDetailUrl,
                "GET_NOTICE_DETAIL", params, false, callback);
    }
}
