/*
 * Wraps the endpoints for the categories, products and brands linked to a distributor. Each method
 * builds a HashMap of parameters and passes it with an ApiConfig URL and tag to HttpClient, which
 * returns results through the HttpCallback. The category lookup, the product-list read and the
 * delete use HttpClient.get; the others use postJson. Brand reads and submissions both carry
 * distributorid, fsid and skillid, so the same three values identify the brand set.
 */
package com.talnonia.dealer.api.coupon;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.util.HashMap;

/**
 * ManageService - 经营管理接口
 */
public class ManageService {

    /**
     * Shared instance, created lazily; public and assignable from outside.
     */
    public static ManageService instance = null;

    /**
     * Double-checked creation locked on this class, so concurrent first calls build only one
     * instance.
     */
    public static ManageService getInstance() {
        if (instance == null) {
            synchronized (ManageService.class) {
                if (instance == null) {
                    instance = new ManageService();
                }
            }
        }
        return instance;
    }

    /**
     * No parameters are needed, so null is passed in place of the map.
     */
    public void getManageCategories(Context context, HttpCallback callback) {
        HttpClient.get(context, ApiConfig.skillCategoryListUrl,
                "GET_MANAGE_CATEGORY", null, callback);
    }

    /**
     * Products are looked up by category id together with distributor id.
     */
    public void getManageProducts(Context context, String categoryId, String distributorId,
                                  HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("categoryid", categoryId);
        params.put("distributorid", distributorId);
        HttpClient.postJson(context, ApiConfig.loadSkillsUrl,
                "GET_MANAGE_PRODUCT", params, callback);
    }

    /**
     * skills and skillNames are each sent as one string, under skills and skillnames.
     */
    public void addManageCategory(Context context, String distributorId, String skills,
                                  String skillNames, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorId);
        params.put("skills", skills);
        params.put("skillnames", skillNames);
        HttpClient.postJson(context, ApiConfig.addSkillsUrl,
                "ADD_MANAGE_CATEGORY", params, callback);
    }

    /**
     * fsId and skillId narrow the brand list for the distributor.
     */
    public void getManageBrands(Context context, String distributorId, String fsId,
                                String skillId, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("distributorid", distributorId);
        params.put("fsid", fsId);
        params.put("skillid", skillId);
        HttpClient.postJson(context, ApiConfig.loadBrandsUrl,
                "GET_MANAGE_BRAND", params, callback);
    }

    /**
     * Sends the same distributorid, fsid and skillid keys as getManageBrands, plus the brand ids
     * and names as strings.
     */
    public void addManageBrand(Context context, String brandNames, String brands,
                               String distributorId, String fsId,
                               String skillId, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("brandnames", brandNames);
        params.put("brands", brands);
        params.put("distributorid", distributorId);
        params.put("fsid", fsId);
        params.put("skillid", skillId);
        HttpClient.postJson(context, ApiConfig.addBrandSubmitUrl,
                "ADD_MANAGE_BRAND", params, callback);
    }

    public void getManageProductList(Context context, String distributorId, HttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("distributorid", distributorId);
        HttpClient.get(context, ApiConfig.querySkillsListUrl,
                "GET_MANAGE_PRODUCT_LIST", params, callback);
    }

    /**
     * Deletion uses HttpClient.get rather than postJson, and the id is the only value sent.
     */
    public void deleteManageProductList(Context context, String id,
                                        HttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // id is the row to delete.
        params.put("id", id);
        HttpClient.get(context, ApiConfig.deleteSkillsUrl,
                "DELETE_MANAGE_PRODUCT_LIST", params, callback);
    }
}
