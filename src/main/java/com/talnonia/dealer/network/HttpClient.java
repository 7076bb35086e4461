/*
 * Sends the app's HTTP calls through OkHttp and hands the results back on the main thread. GET,
 * JSON POST and multipart file POST each cancel any earlier call with the same tag and stop with a
 * failure when no network is available. Each then builds a request that carries the stored token
 * as a header when one exists, and passes it to enqueue on the shared client from BaseApplication.
 * enqueue reads the body on OkHttp's thread, then sorts it on the main thread into success,
 * failure or a forced logout. downloadFile works apart from this: it uses its own client, writes
 * into a file at a resume offset and reports through DownloadListener.
 */
package com.talnonia.dealer.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.Gson;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.AppManager;
import com.talnonia.dealer.utils.DigestUtils;
import com.talnonia.dealer.utils.LogUtil;
import com.talnonia.dealer.utils.NetworkUtils;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    private static final String TAG = "";

    /**
     * Content type of the bodies that buildJsonPost creates, so serialized maps are sent as UTF-8
     * JSON.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static void get(Context context, String requestUrl, String tag, Map<String, String> params,
                           HttpCallback callback) {

        // An unsigned GET that delegates to getSigned with sign off, so no appKey is added to the
        // query.
        getSigned(context, requestUrl, tag, params, false, callback);
    }

    public static void getSigned(Context context, String requestUrl, String tag,
                                 Map<String, String> params, boolean sign, HttpCallback callback) {

        // Cancelling first means a repeated request with the same tag replaces the one still
        // queued or in flight on the shared client; an empty tag cancels nothing.
        cancelByTag(tag);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailed();
            return;
        }
        // Null or empty params become a single empty-key pair, which buildUrl leaves out of the
        // query string.
        KeyValue[] paramsKV = buildParams(params, sign);
        Request request = buildGetRequest(requestUrl, paramsKV, tag);
        enqueue(context, callback, request);
    }


    public static void postJson(Context context, String requestUrl, String tag,
                                Map<String, Object> params, HttpCallback callback) {

        // 根据tag可取消之前的请求
        if (!TextUtils.isEmpty(tag)) {
            cancelByTag(tag);
        }

        // 判断是否有网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Unlike get and postFile, this method tolerates a null callback.
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        // Gson serializes the whole map, so nested values and non-string types go out as JSON
        // rather than as query or form fields.
        Request request = buildJsonPost(requestUrl, params, tag);
        enqueue(context, callback, request);
    }

    public static void postFile(Context context, String requestUrl, String tag,
                                HashMap<String, String> params, String fileKey, File uploadFile, boolean sign,
                                HttpCallback callback) {

        cancelByTag(tag);

        //判断是否有网络
        if (!NetworkUtils.isNetworkAvailable(context)) {
            callback.onFailed();
            return;
        }
        // buildMultipartPost takes parallel lists and pairs files with field names by index, so
        // the single file and its key are placed at the same position.
        List<File> files = new ArrayList<>();
        files.add(uploadFile);
        List<String> fileKeys = new ArrayList<>();
        fileKeys.add(fileKey);

        Request request = buildMultipartPost(requestUrl, files, fileKeys, buildParams(params, sign), tag);
        // The logged parameters come from a second buildParams call on the same map; with sign on,
        // that call also sees the appKey that the first call added.
        LogUtil.log("" + requestUrl + "" + new Gson()
                .toJson(buildParams(params, sign))
                .replace("{", "\n{")
                .replace("},", "}\n")
                .replace("]", "\n]") + "");

        enqueue(context, callback, request);
    }


    /**
     * 下载文件
     * @param absolutePath 文件下载绝对路径
     * @param listener  监听
     */
    public static void downloadFile(String url, long serialSize, File absolutePath, DownloadListener listener) {
        Log.e(TAG, "downloadFile: downUrl---" + url);
        // Asking for identity encoding keeps OkHttp from transparently gzipping, so contentLength
        // and the Range offset count the same raw bytes that get written to the file.
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("Accept-Encoding", "identity");
        // A resumed download asks only for the bytes after those already written at serialSize.
        if (serialSize > 0) {
            builder.header("Range", "bytes=" + serialSize + "-");
        }
        Request request = builder.build();
        // The interceptor swaps in a ProgressResponseBody, so every read from the body in
        // onResponse also posts a progress percentage to the listener.
        Interceptor interceptor = chain -> {
            Response response = chain.proceed(chain.request());
            return response.newBuilder().body(new ProgressResponseBody(response, serialSize, listener)).build();
        };

        // A fresh client is built for each download, so cancelByTag, which only scans the shared
        // client, cannot reach it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures carry code 0 and empty data, since no HTTP status was
                // received.
                BaseApplication.getMainHandler().post(() -> listener.onFailure(0, ""));
            }

            @Override
            public void onResponse(Call call, Response response) {

                // For a ranged request this is the length of the remaining part only, not of the
                // whole file.
                long total = response.body().contentLength();   //总大小
                // A zero-length body is reported as finished at once, without opening the file.
                if (total == 0) {
                    BaseApplication.getMainHandler().post(() -> {
                        if (listener != null) {
                            listener.onSuccess(String.valueOf(absolutePath.getAbsoluteFile()));//取出文件路径
                        }
                    });
                    return;
                }

                BaseApplication.getMainHandler().post(() -> {
                    if (listener != null) {
                        // Adding the offset reports the full file size: for example, 3000 bytes
                        // already written plus 7000 remaining gives 10000.
                        listener.onStart(total + serialSize);
                    }
                });
//                BufferedInputStream是Java.io包中的缓冲流
//                使用BufferedInputStream对对文件进行读取时，首先会将文件内容放入内部缓冲区，
//                然后读写时可以多次调用BufferedInputStream从内部缓冲区获取内容，
//                直到缓冲区被读完后才再从源文件中获取并填充缓冲区。这样就减少了读取设备访问的次数，提高了读取效率

                InputStream inputStream = null;
                BufferedInputStream bis = null;
                RandomAccessFile raFile = null;
                try {
                    byte[] bytes = new byte[1024 * 2];
                    inputStream = response.body().byteStream();
                    bis = new BufferedInputStream(inputStream);
                    raFile = new RandomAccessFile(absolutePath, "");
                    // Seeking to the offset places the new bytes after the part already on disk
                    // instead of overwriting it from the start.
                    raFile.seek(serialSize);
                    int len;
                    // Reads block this OkHttp worker thread until the stream ends, and each read
                    // also passes through the progress wrapper.
                    while ((len = bis.read(bytes)) != -1) {
                        raFile.write(bytes, 0, len);
                    }
                    BaseApplication.getMainHandler().post(() -> {
                        if (listener != null) {
                            listener.onSuccess(String.valueOf(absolutePath.getAbsoluteFile()));//取出文件路径
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while opening, reading or writing becomes onError with the
                    // exception message, not onFailure.
                    BaseApplication.getMainHandler().post(() -> {
                        if (listener != null) {
                            listener.onError(e.getMessage());
                        }
                    });
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (bis != null) {
                            bis.close();
                        }
                        if (raFile != null) {
                            raFile.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A plain key and value pair produced by buildParams; buildUrl and buildMultipartPost read its
     * package-private fields directly.
     */
    public static class KeyValue {
        String key;
        String value;

        public KeyValue() {
        }

        public KeyValue(String k, String v) {
            key = k;
            value = v;
        }
    }


    private static Request buildGetRequest(String requestUrl, KeyValue[] params, String tag) {
//        url 方法设置请求地址，tag 方法设置当前请求的 tag，用于取消请求
        String url = buildUrl(requestUrl, params);
        Log.e(TAG, "buildGetRequest: URL*****" + url);
        String token1 = SpHelper.getInstance().getString("TAG_TOKEN");
        Log.e(TAG, "buildJsonPost: Header:token=" + token1);
        // The token header is sent only when a token is stored, while the tag is always attached
        // so that cancelByTag can find the call; both POST builders follow the same rule.
        if (StringUtils.isEmpty((CharSequence) token1)) {
            return new Request.Builder().url(url).tag((Object) tag).build();
        } else {
            return new Request.Builder().url(url).header("token", token1).tag((Object) tag).build();
        }

    }

    private static Request buildJsonPost(String requestUrl, Map<String, Object> params, String tag) {
        String json = toJson(params);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        String token = SpHelper.getInstance().getString("TAG_TOKEN");
        Log.e(TAG, "buildJsonPost: *******url******" + requestUrl);
        Log.e(TAG, "buildJsonPost: Header:token=" + token);
        Log.e(TAG, "initParams: json-------" + json);
//       调用 Request.Builder 的 url() 方法设置请求地址，
//       调用 tag() 方法设置请求的 tag，
//       调用 post() 方法设置请求类型，请求体内容是调用创建的 RequestBody 类的静态方法创建的 RequestBody 对象。

        if (StringUtils.isEmpty((CharSequence) token)) {
            // Without a stored token the header is left off entirely rather than sent empty.
            return new Request.Builder().url(requestUrl).tag((Object) tag).post(body).build();
        } else {
            return new Request.Builder().url(requestUrl)
                    .tag((Object) tag)
                    .header("token", token)
                    .post(body)
                    .build();
        }
    }

    /**
     * 请求入队列
     */
    private static void enqueue(Context context, HttpCallback callback, Request request) {

        // Every call made through here shares one client from BaseApplication, which is what lets
        // cancelByTag see it in the dispatcher.
        OkHttpClient client = BaseApplication.getHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Callbacks are delivered on the main thread through the application handler, in
                // both the failure and the response path.
                BaseApplication.getMainHandler().post(() -> {
                    if (callback != null) {
                        callback.onFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                /**
                 * String body = response.body().string()：获取字符串化的响应体；
                 * int code=response.code()：获取服务器返回的状态码；
                 * */
                String body;
                try {
                    // The body is read here on OkHttp's worker thread, and string() consumes it,
                    // so it can be read only once.
                    body = response.body().string();
                } catch (IOException e) {
                    // OkHttp reports nothing more for a body lost after the headers: it fails here.
                    onFailure(call, e);
                    return;
                }

                // Everything below runs on the main thread, so it may show toasts and start
                // activities.
                BaseApplication.getMainHandler().post(() -> {

                    Log.e(TAG, "run: ******JSON******\n" + body);
                    if (response.isSuccessful()) {
                        if (callback != null) {
                            // A successful status that returns an HTML page is treated as a
                            // failure.
                            if (body.contains("<html>"))
                                callback.onFailed();
                            else if (body.contains("success") || body.contains("code")) {
                                // Only bodies containing the text success or code are parsed; a
                                // body with neither reaches no callback at all.
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(body);
                                    // A code of 2 forces a logout: the stored login is cleared,
                                    // AppManager finishes all activities and MainActivity is
                                    // started, and the callback is not called.
                                    if ("2".equals(jsonObject.getString("code"))) {
                                        Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        SpHelper.getInstance().clearLoginInfo();
                                        AppManager.getInstance().finishAllActivities();
                                        Intent intent = new Intent(context, MainActivity.class);
                                        // Android requires NEW_TASK when an activity is started
                                        // from a Context that is not an Activity, and this context
                                        // is only typed as Context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }else {
                                        callback.onSuccess(body);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "onResponse: ---------" + e.getMessage());
                                    // A body that is not valid JSON, or that has no code field,
                                    // still goes to onSuccess as raw text.
                                    callback.onSuccess(body);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed();
                        }
                        // The toast joins the request tag with the status code plus 13; for
                        // example, tag order and status 404 give error:D_order417.
                        ToastUtils.show(context, "error:D_" + request.tag() + (13 + response.code()));
                    }
                });
            }

        });
    }

    /**
     * 对一个 url 请求的参数拼接
     */
    private static String buildUrl(String requestUrl, KeyValue[] params) {
        StringBuffer sb = new StringBuffer();
        sb.append(requestUrl);

        if (params != null) {
            sb.append("?");
            // Pairs are appended from last to first, so the reversed HashMap order decides the
            // query order; for example, [a=1, b=2] becomes ?b=2&a=1.
            for (int i = params.length - 1; i >= 0; i--) {
                Log.e("----TAG-----", "buildGetRequest: key:" + params[i].key + ",value:" + params[i].value);
                // The empty-key placeholder from buildParams is skipped, so with no real
                // parameters the URL simply ends in a question mark.
                if (!params[i].key.equals("")) {
                    sb.append(params[i].key + "=" + params[i].value);
                    // The separator follows every written pair except the one at index 0, which is
                    // written last.
                    if (i != 0) {
                        sb.append("&");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 把参数转成KeyValue
     */
    private static KeyValue[] buildParams(Map<String, String> params, boolean sign) {
        // 参数为空时放入一个空的键值
        if (params == null || params.isEmpty()) {

            // A new map is made here, so the placeholder never lands in the caller's map; a
            // non-empty caller map, by contrast, is used and changed in place.
            params = new HashMap<>();
            params.put("", "");
        }

        if (sign) {
            if (params != null) {
                // Only the values are collected for signing, in the map's iteration order, and
                // keys do not take part; when there were no params, the placeholder's empty value
                // is included.
                ArrayList<String> values = new ArrayList<>();
                Set<Map.Entry<String, String>> entries = params.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    values.add(entry.getValue());
                }
                // appKey, signed with the stored member id and token, is written into the map
                // before the array is built, so it goes out as an ordinary parameter next to the
                // others.
                params.put("appKey", DigestUtils.sortAndSign(
                        values, SpHelper.getInstance().getString("TAG_MEMBER_ID"),
                        SpHelper.getInstance().getString("TAG_TOKEN")));
            }
        }

        // The array is sized after the appKey insert, so with signing it usually holds one more
        // pair than the input; for example, two params give three pairs.
        KeyValue[] res_params = new KeyValue[params.size()];
        Set<Map.Entry<String, String>> set = params.entrySet();
        int index = 0;
        for (Map.Entry<String, String> entry : set) {
            res_params[index++] = new KeyValue(entry.getKey(), entry.getValue());
        }

        return res_params;
    }

    /**
     * 把参数转成json
     */
    private static String toJson(Map<String, Object> params) {
        String json = new Gson().toJson(params);
        return json;
    }

    public static void cancelByTag(String tag) {
        if (StringUtils.isEmpty((CharSequence) tag))
            return;

        // Both queued and running calls of the shared dispatcher are scanned and matched on tag by
        // equals, so a call still waiting to start is dropped as well as one in flight.
        synchronized (BaseApplication.getHttpClient().dispatcher().getClass()) {

            for (Call call : BaseApplication.getHttpClient().dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag()))
                    call.cancel();
            }

            for (Call call : BaseApplication.getHttpClient().dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag()))
                    call.cancel();
            }
        }
    }

    /**
     * 构造一个多表单的请求
     * 上传文件使用 Multipart 请求，参数和文件都作为表单项加入请求体，
     * 最后创建一个 MultipartBody 作为 POST 的请求体。
     */
    private static Request buildMultipartPost(String requestUrl, List<File> files, List<String> fileKeys,
                                        KeyValue[] params, String tag) {
        /**
         * 如果需要在 HTTP 请求中包含上传文件作为 请求体的一部分，请使用 MultipartBody 构建你的请求体；
         * */
        params = nonNullParams(params);
        // The FORM type makes the body multipart/form-data.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for (KeyValue p : params) {
            // Each parameter becomes its own form field named by its key; when postFile had no
            // params, the placeholder is sent as a field with an empty name.
            multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + p.key + "\""), RequestBody.create(null, p.value));
        }

        if (files != null) {
            for (int i = 0, size = files.size(); i < size; i++) {
                File file = files.get(i);
                String fileName = file.getName();
                // Every file is labelled image/jpeg whatever its real type, and its name on disk
                // is sent as the filename.
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // fileKeys must be at least as long as files, because each key is read at the same
                // index as its file.
                multipartBuilder.addFormDataPart(fileKeys.get(i), fileName, fileBody);
            }
        }

        MultipartBody requestBody = multipartBuilder.build();
        String token = SpHelper.getInstance().getString("TAG_TOKEN");

        if (StringUtils.isEmpty((CharSequence) token)) {
            return new Request.Builder()
                    .url(requestUrl)
                    .tag((Object) tag)
                    .post(requestBody)
                    .build();
        } else {
            return new Request.Builder()
                    .url(requestUrl)
                    .tag((Object) tag)
                    .header("token", token)
                    .post(requestBody)
                    .build();
        }
    }

    /**
     * Returns an empty array for null so that the field loop simply runs zero times.
     */
    private static KeyValue[] nonNullParams(KeyValue[] params) {
        KeyValue[] p = new KeyValue[0];
        if (params == null) {
            return p;
        }
        return params;
    }
}
