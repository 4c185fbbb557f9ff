/*
 * Central entry for network calls. Each method first drops requests with an empty URL and reports
 * a missing network to its listener, then builds a Retrofit call from RetrofitFactory's HttpApi.
 * getData, postData and upLoadFile add the stored login token to a non-null parameter map, then
 * pass the call and listener to RetrofitFactory's requst. downloadFile instead enqueues the call
 * itself, streams the body to a file on its own thread while reporting percentage progress, and
 * maps failures to readable messages.
 */
package com.prideto.wear.network.subscribe;

import android.text.TextUtils;

import com.prideto.wear.AppApplication;
import com.prideto.wear.network.download.FileDownloadListener;
import com.prideto.wear.network.util.NetUtil;
import com.prideto.wear.network.util.OnSuccessAndFaultListener;
import com.prideto.wear.network.util.RetrofitFactory;
import com.prideto.wear.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HttpSubscribe {

    public static void getData(final String url, Map<String, String> map, final OnSuccessAndFaultListener listener) {

        // An empty URL returns without any listener callback, so the caller gets neither success
        // nor fault.
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // The connectivity check comes before any call is built, so offline requests fail at once
        // with a fixed message.
        if (!NetUtil.isNetworkConnected()) {
            listener.onFault("网络不可用！");
            return;
        }
        Call<ResponseBody> call = null;
        if (map != null) {
            // The token is added only when one is stored and a map was given, and it overwrites
            // any token key the caller put; because the map is modified in place, the caller's map
            // keeps the token afterwards.
            if (!TextUtils.isEmpty(AppApplication.getInstance().getToken())) {
                map.put("token", AppApplication.getInstance().getToken());
            }
            // A null map selects the overload without @QueryMap, so such a request carries no
            // token.
            call = RetrofitFactory.getInstance().getHttpApi().getData(url, map);
        } else {
            call = RetrofitFactory.getInstance().getHttpApi().getData(url);
        }

        RetrofitFactory.getInstance().requst(call, listener);
    }


    /**
     * Same flow as getData but sent as POST; the map still travels in the query string.
     */
    public static void postData(String url, Map<String, String> map, OnSuccessAndFaultListener listener) {

        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (!NetUtil.isNetworkConnected()) {
            listener.onFault("网络不可用！");
            return;
        }
        Call<ResponseBody> call = null;
        if (map != null) {
            if (!TextUtils.isEmpty(AppApplication.getInstance().getToken())) {
                map.put("token", AppApplication.getInstance().getToken());
            }
            call = RetrofitFactory.getInstance().getHttpApi().postData(url, map);
        } else {
            call = RetrofitFactory.getInstance().getHttpApi().postData(url);
        }

        RetrofitFactory.getInstance().requst(call, listener);
    }

    /**
     * 上传文件
     *
     * @param url
     * @param map
     * @param file
     * @param listener
     */
    public static void upLoadFile(String url, Map<String, String> map,
                                  MultipartBody.Part file, OnSuccessAndFaultListener listener) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        if (!NetUtil.isNetworkConnected()) {
            listener.onFault("网络不可用！");
            return;
        }
        Call<ResponseBody> call = null;
        // As in getData, a null map means the upload goes out without query parameters and without
        // a token.
        if (map != null) {
            if (!TextUtils.isEmpty(AppApplication.getInstance().getToken())) {
                map.put("token", AppApplication.getInstance().getToken());
            }
            call = RetrofitFactory.getInstance().getHttpApi().uploadFile(url, map, file);
        } else {
            call = RetrofitFactory.getInstance().getHttpApi().uploadFile(url, file);
        }

        RetrofitFactory.getInstance().requst(call, listener);
    }


    /**
     * 文件下载
     *
     * @param fileUrl
     * @param fileDownloadListener
     */
    public static void downloadFile(final String fileUrl, final String destDir, final String fileName,
                                    final FileDownloadListener fileDownloadListener) {

        if (StringUtils.isEmpty(fileUrl)) {
            return;
        }

        if (!NetUtil.isNetworkConnected()) {
            fileDownloadListener.onDownLoadFail("网络不可用！");
            return;
        }

        // The download endpoint is declared @Streaming, so the body is read from the network while
        // it is copied instead of being held in memory first.
        Call<ResponseBody> call = RetrofitFactory.getInstance().getHttpApi().downloadFile(fileUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A non-2xx response has its error body closed to release the connection, then
                // goes through onFailure as an HttpException so 404 and 504 get their own
                // messages.
                if (!response.isSuccessful()) {
                    response.errorBody().close();
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Copying runs on a new thread, so onProgress, onDownLoadSuccess and
                // onDownLoadFail from this path are called on that worker thread, not on the
                // thread that ran the Retrofit callback.
                new Thread(() -> {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // contentLength is -1 when the server sends no length; progress then stays
                        // at 0 for the whole download.
                        long total = response.body().contentLength();
                        File file = new File(destDir);

                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        // FileOutputStream truncates an existing file of this name, so a repeated
                        // download replaces it from the start.
                        File desFile = new File(file, fileName);
                        fos = new FileOutputStream(desFile);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            sum += len;
                            fos.write(buf, 0, len);
                            // The percentage uses long math before the int cast: with total 4096,
                            // a first read of 2048 bytes gives 2048 * 100 / 4096 = 50. It is
                            // reported after every read, so the same value can repeat.
                            fileDownloadListener.onProgress(total > 0 ? (int) (sum * 100 / total) : 0, total);
                        }
                        fos.flush();
                        // Success is reported after the flush but before both streams are closed
                        // in finally.
                        fileDownloadListener.onDownLoadSuccess(desFile);
                    } catch (Exception e) {

                        // Any exception during the copy ends in a single failure call with the
                        // exception message; bytes already written stay in the file.
                        fileDownloadListener.onDownLoadFail("error:" + e.getMessage());
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // Each known exception type gets its own message, and anything unmatched
                    // reports its own message text.
                    if (t instanceof SocketTimeoutException) {//判断超时异常
                        fileDownloadListener.onDownLoadFail("网络请求超时");
                    } else if (t instanceof ConnectException) {
                        fileDownloadListener.onDownLoadFail("网络连接超时");
                    } else if (t instanceof SSLHandshakeException) {
                        fileDownloadListener.onDownLoadFail("安全证书异常");
                    } else if (t instanceof HttpException) {//HTTP错误
                        HttpException httpException = (HttpException) t;
                        int code = httpException.code();
                        // Only 504 and 404 get specific texts; every other HTTP status reports a
                        // general request failure.
                        if (code == 504) {
                            fileDownloadListener.onDownLoadFail("网络异常，请检查您的网络状态");
                        } else if (code == 404) {
                            fileDownloadListener.onDownLoadFail("请求的地址不存在");
                        } else {
                            fileDownloadListener.onDownLoadFail("请求失败");
                        }
                    } else if (t instanceof UnknownHostException) {
                        fileDownloadListener.onDownLoadFail("域名解析失败");
                    } else {
                        fileDownloadListener.onDownLoadFail("error:" + t.getMessage());
                    }
                } catch (Exception e) {
                    // Catches an exception thrown by the listener itself above, which is then
                    // reported once more through onDownLoadFail.
                    fileDownloadListener.onDownLoadFail("error:" + e.getMessage());
                }

            }
        });
    }

}
