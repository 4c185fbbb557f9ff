package com.prideto.wear.network.util;

import android.os.Handler;
import android.os.Looper;

import com.prideto.wear.network.URLConstant;
import com.prideto.wear.network.api.HttpApi;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Retrofit singleton. Every HttpApi method takes a full URL through @Url, so the base URL is only
 * a placeholder. Callbacks are delivered on the main thread.
 */
public class RetrofitFactory {

    private static RetrofitFactory instance;

    private HttpApi httpApi;

    private RetrofitFactory() {
        // Connect, read and write each get their own 15 s limit; running past one ends in
        // onFailure.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit runs callbacks through this executor, so listeners run on the main thread and
        // may touch views.
        Handler handler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL whose path does not end in "/", hence the appended slash.
        httpApi = new Retrofit.Builder()
                .baseUrl(URLConstant.BASE_HOST + "/")
                .client(client)
                .callbackExecutor(handler::post)
                .build()
                .create(HttpApi.class);
    }

    /**
     * Synchronized so that two threads calling this at once cannot build two clients.
     */
    public static synchronized RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    public HttpApi getHttpApi() {
        return httpApi;
    }

    /**
     * Passes the response text to onSuccess; HTTP errors and failures go to onFault as a message.
     */
    public void requst(Call<ResponseBody> call, final OnSuccessAndFaultListener listener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-2xx code ends here and the body is never read; only 504 and 404 get
                // their own messages.
                if (!response.isSuccessful()) {
                    if (response.code() == 504) {
                        listener.onFault("网络异常，请检查您的网络状态");
                    } else if (response.code() == 404) {
                        listener.onFault("请求的地址不存在");
                    } else {
                        listener.onFault("请求失败");
                    }
                    return;
                }
                String result;
                try {
                    // string() reads the whole body and closes it; an I/O error while reading goes
                    // to onFault.
                    result = response.body().string();
                } catch (Exception e) {
                    listener.onFault("error:" + e.getMessage());
                    return;
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (t instanceof SocketTimeoutException) {//判断超时异常
                    listener.onFault("网络请求超时");
                } else if (t instanceof ConnectException) {
                    listener.onFault("网络连接超时");
                } else if (t instanceof SSLHandshakeException) {
                    listener.onFault("安全证书异常");
                } else if (t instanceof UnknownHostException) {
                    listener.onFault("域名解析失败");
                } else {
                    // Other failures, including a cancelled call, pass on the throwable's own
                    // message.
                    listener.onFault("error:" + t.getMessage());
                }
            }
        });
    }
}
