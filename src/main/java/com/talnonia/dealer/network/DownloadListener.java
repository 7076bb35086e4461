/*
 * Callbacks used by downloadFile, each posted on the main thread; onProgress receives a whole
 * percent, and onStart receives the full file size.
 */
package com.talnonia.dealer.network;

public interface DownloadListener {
    void onSuccess(String path);//下载成功

    void onFailure(int code, String rawData);//下载失败

    void onProgress(long progress);//下载进度

    void onStart(long totalSize);//开始下载

    void onError(String error);//下载错误
}
