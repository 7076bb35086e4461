/*
 * Manages saved order remarks. Listing and deleting common remarks use HttpClient.get; adding a
 * common remark and listing a work order's remarks use postJson. Each method maps its arguments to
 * server keys in a fresh HashMap and hands the request to HttpClient, with results returned
 * through the HttpCallback.
 */
package com.talnonia.dealer.api.coupon;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * RemarkService - 备注管理接口
 */
public class RemarkService {

    /**
     * Shared instance, created lazily; public and assignable from outside.
     */
    public static RemarkService instance = null;

    /**
     * Double-checked creation locked on this class, so only one instance is built even when first
     * calls overlap.
     */
    public static RemarkService getInstance() {
        if (instance == null) {
            synchronized (RemarkService.class) {
                if (instance == null) {
                    instance = new RemarkService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取常用备注列表
     */
    public void getCommonRemarks(Context context, String distributorId, HttpCallback callback) {
        // The list is keyed only by distributor id.
        Map<String, String> params = new HashMap<>();
        params.put("distributorid", distributorId);
        HttpClient.get(context, ApiConfig.pstypeGroupListUrl,
                "GET_COMMON_REMARK", params, callback);
    }

    /**
     * 新增常用备注
     */
    public void addCommonRemark(Context context, String remarkText, String userId,
                                String orderSource, String method, HttpCallback callback) {
        // orderSource is sent as pstype and method as type; the request goes to addOrderUrl.
        Map<String, Object> params = new HashMap<>();
        params.put("remarktext", remarkText);
        params.put("userid", userId);
        params.put("pstype", orderSource);
        params.put("type", method);
        HttpClient.postJson(context, ApiConfig.addOrderUrl,
                "ADD_COMMON_REMARK", params, callback);
    }

    /**
     * 删除常用备注
     */
    public void deleteCommonRemark(Context context, String remarkId, String userId,
                                   String orderSource, HttpCallback callback) {
        // userId is sent under distributorid, so the deletion is keyed by remark id, distributor
        // and pstype.
        Map<String, String> params = new HashMap<>();
        params.put("id", remarkId);
        params.put("distributorid", userId);
        params.put("pstype", orderSource);
        HttpClient.get(context, ApiConfig.deleteOrderInfoUrl,
                "DEL_COMMON_REMARK", params, callback);
    }

    /**
     * 获取工单备注列表
     */
    public void getOrderRemarks(Context context, String pstype, String orderNumber,
                                HttpCallback callback) {
        // Positional mapping: the pstype argument is sent as distributorid and orderNumber as
        // pstypestr.
        Map<String, Object> params = new HashMap<>();
        params.put("distributorid", pstype);
        params.put("pstypestr", orderNumber);
        HttpClient.postJson(context, ApiConfig.saleOrderRemarkListUrl,
                "GET_ORDER_REMARK", params, callback);
    }
}
