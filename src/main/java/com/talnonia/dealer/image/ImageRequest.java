/*
 * Requests the image list for an app project by posting appproject through HttpClient.postJson to
 * sowingMapVersionUrl, with results delivered to the given callback. One lazily created instance
 * serves all callers.
 */
package com.talnonia.dealer.image;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片请求
 */
public class ImageRequest {

    /**
     * Shared instance, created lazily; public and assignable from outside.
     */
    public static ImageRequest instance = null;

    /**
     * Double-checked creation locked on this class, so overlapping first calls yield one instance.
     */
    public static ImageRequest getInstance() {
        if (instance == null) {
            synchronized (ImageRequest.class) {
                if (instance == null) {
                    instance = new ImageRequest();
                }
            }
        }
        return instance;
    }

    /**
     * appProject is the only value sent, under the key appproject.
     */
    public void getImages(Context context, String appProject, HttpCallback httpCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("appproject", appProject);
        HttpClient.postJson(context, ApiConfig.sowingMapVersionUrl, "GET_IMGS", params, httpCallback);
    }
}
