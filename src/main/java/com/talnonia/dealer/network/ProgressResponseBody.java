package com.talnonia.dealer.network;

import b.ab;
import b.ac;
import b.u;

import c.c_2;
import c.e;
import c.i;
import c.m;

import com.talnonia.dealer.base.BaseApplication;

public class ProgressResponseBody extends ac {

    private DownloadListener listener;//下载进度的回调
    private ab response;//进行处理的response
    private long offset = 0;//进行续点的下载位置

    public ProgressResponseBody(ab r, long o, DownloadListener l) {
        response = r;
        this.listener = l;
        offset = o;
    }

    // 响应体类型
    @Override
    public u a() {

        return response.f().a();
    }

    // 响应体长度
    @Override
    public long b() {
        return response.f().b();
    }

    // 包装数据源，读取时回调下载进度
    @Override
    public e c() {

        return m.a(new i(response.f().c()) {

            //当前读取字节长度
            private long bytesRead = 0;
            //总字节长度，避免多次调contentLength()方法
            private long totalBytes = 0;

            @Override
            public long read(c_2 sink, long byteCount) {

                long bytes = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytes为-1
                bytesRead += bytes == -1 ? 0 : bytes;
                if (totalBytes == 0) {
                    totalBytes = ProgressResponseBody.this.b() + offset;
                }
                if (listener != null) {
                    //回到主线程调用
                    BaseApplication.getMainHandler().post(() -> listener.onProgress((int) ((bytesRead + offset) * 1.0f / totalBytes * 100)));
                }
                return bytes;
            }
        });
    }
}
