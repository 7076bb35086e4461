package com.talnonia.dealer.network;

public interface HttpCallback {
    /**
     * 请求成功
     * @param body 请求的json
     */
    void onSuccess(String body);

    /**
     * 请求失败
     */
    void onFailed();
}
