/*
 * Builds query-parameter maps for two goods lookups and passes each to HttpClient.getSigned with
 * its URL, a request tag and the caller's callback; callers reach these methods through one lazily
 * created shared instance.
 */
package com.talnonia.dealer.c.goods;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class GoodsApi {

    public static GoodsApi instance;

    /**
     * Creates the instance on first use, checking again inside the class lock so that concurrent
     * first callers end up with the same object.
     */
    public static GoodsApi getInstance(){
        if(instance == null){
            synchronized (GoodsApi.class){
                if(instance == null){
                    instance = new GoodsApi();
                }
            }
        }
        return instance;
    }

    public void getGoodsList(Context context, String distributorid, HttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("distributorid", distributorid);
        // Returns nothing; the response reaches the caller only through the callback.
        HttpClient.getSigned(context, ApiConfig.goodsListUrl, "GET_GOODS_LIST", params, false, callback);
    }

    /**
     * 获取某个产品的服务商列表
     */
    public void getFacilitatorList(Context context, String distributorid, String productid, HttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("distributorid", distributorid);
        params.put("productid", productid);
        HttpClient.getSigned(context, ApiConfig.facilitatorListByProductUrl, "GET_FACILITATOR_LIST", params, false, callback);
    }
}
