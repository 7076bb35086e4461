/*
 * Wraps a download response so that each read from its body reports how far the whole file has
 * come, counting the bytes saved before a resumed download. contentType and contentLength pass
 * straight through to the wrapped body.
 */
package com.talnonia.dealer.network;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import com.talnonia.dealer.base.BaseApplication;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {

    private DownloadListener listener;//下载进度的回调
    private Response response;//进行处理的response
    /**
     * Bytes written before this response; they are added to both the read count and the total so
     * that progress covers the whole file.
     */
    private long offset = 0;//进行续点的下载位置

    public ProgressResponseBody(Response r, long o, DownloadListener l) {
        response = r;
        this.listener = l;
        offset = o;
    }

    // 响应体类型
    @Override
    public MediaType contentType() {

        return response.body().contentType();
    }

    // 响应体长度
    @Override
    public long contentLength() {
        return response.body().contentLength();
    }

    // 包装数据源，读取时回调下载进度
    @Override
    public BufferedSource source() {

        return Okio.buffer(new ForwardingSource(response.body().source()) {

            //当前读取字节长度
            private long bytesRead = 0;
            //总字节长度，避免多次调contentLength()方法
            private long totalBytes = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {

                long bytes = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytes为-1
                bytesRead += bytes == -1 ? 0 : bytes;
                if (totalBytes == 0) {
                    // The total is computed on the first read and kept once it is nonzero.
                    totalBytes = ProgressResponseBody.this.contentLength() + offset;
                }
                // onProgress receives a whole percent, not bytes: for example, offset 500, length
                // 1500 and 750 bytes read give 1250 of 2000, posted as 62.
                if (listener != null) {
                    //回到主线程调用
                    BaseApplication.getMainHandler().post(() -> listener.onProgress((int) ((bytesRead + offset) * 1.0f / totalBytes * 100)));
                }
                return bytes;
            }
        });
    }
}
