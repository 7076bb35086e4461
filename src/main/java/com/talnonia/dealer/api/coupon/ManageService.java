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

    public static ManageService instance = null;

    /**
     * Lazily creates the shared instance. The re-check under the class lock keeps racing first
     * callers from creating two.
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

    public void getManageCategories(Context context, HttpCallback callback) {
        // The request has no parameters, so null is passed instead of a map.
        HttpClient.get(context, ApiConfig.skillCategoryListUrl,
                "GET_MANAGE_CATEGORY", null, callback);
    }

    public void getManageProducts(Context context, String categoryId, String fsId,
                                  HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("categoryid", categoryId);
        params.put("distributorid", fsId);
        HttpClient.postJson(context, ApiConfig.loadSkillsUrl,
                "GET_MANAGE_PRODUCT", params, callback);
    }

    public void addManageCategory(Context context, String skills, String fsId,
                                  String skillNames, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Arguments go by position: the skills argument is sent as distributorid and fsId as
        // skills.
        params.put("distributorid", skills);
        params.put("skills", fsId);
        params.put("skillnames", skillNames);
        HttpClient.postJson(context, ApiConfig.addSkillsUrl,
                "ADD_MANAGE_CATEGORY", params, callback);
    }

    public void getManageBrands(Context context, String categoryId, String skillId,
                                String distributorId, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Arguments go by position: categoryId is sent as distributorid, skillId as fsid and
        // distributorId as skillid.
        params.put("distributorid", categoryId);
        params.put("fsid", skillId);
        params.put("skillid", distributorId);
        HttpClient.postJson(context, ApiConfig.loadBrandsUrl,
                "GET_MANAGE_BRAND", params, callback);
    }

    public void addManageBrand(Context context, String skills, String brandNames,
                               String distributorId, String fsId,
                               String skillNames, HttpCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Arguments go by position: skills is sent as brandnames, brandNames as brands and
        // skillNames as skillid.
        params.put("brandnames", skills);
        params.put("brands", brandNames);
        params.put("distributorid", distributorId);
        params.put("fsid", fsId);
        params.put("skillid", skillNames);
        HttpClient.postJson(context, ApiConfig.addBrandSubmitUrl,
                "ADD_MANAGE_BRAND", params, callback);
    }

    public void getManageProductList(Context context, String categoryId, HttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The categoryId argument is sent under distributorid.
        params.put("distributorid", categoryId);
        HttpClient.get(context, ApiConfig.querySkillsListUrl,
                "GET_MANAGE_PRODUCT_LIST", params, callback);
    }

    public void deleteManageProductList(Context context, String distributorId,
                                        HttpCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // The distributorId argument is sent under id, the row to delete.
        params.put("id", distributorId);
        HttpClient.get(context, ApiConfig.deleteSkillsUrl,
                "DELETE_MANAGE_PRODUCT_LIST", params, callback);
    }
}
