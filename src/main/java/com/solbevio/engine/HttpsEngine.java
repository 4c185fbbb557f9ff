package com.solbevio.engine;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP(S) requests of the SDK: the request runs on a worker thread and the callback on the main
 * thread.
 */
public class HttpsEngine {

    public interface HttpsCallback {
        void onFailure(String message, int statusCode);

        void onSuccess(Object res);
    }

    /**
     * POSTs a JSON body. HTTP 200 gives onSuccess with the response body as a String; any other
     * status gives onFailure with that status, and an I/O error gives onFailure with -1.
     */
    public static void postJson(final String url, final String json, final HttpsCallback callback) {
        // Callbacks are posted to the main looper whatever thread calls postJson.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each request gets a new thread.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read each have 15 s, so a stalled request can take about 30 s to
                // fail.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes("UTF-8"));
                }
                // The request is sent and its status read here.
                final int code = conn.getResponseCode();
                // Any status other than 200, including 201 and 204, is reported as a failure.
                if (code != HttpURLConnection.HTTP_OK) {
                    final String message = conn.getResponseMessage();
                    conn.disconnect();
                    main.post(() -> callback.onFailure(message, code));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[1024];
                    // Reads to the end of the stream, so the whole body is held in memory.
                    for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                }
                conn.disconnect();
                // Decoded as UTF-8, whatever charset the response declares.
                final String res = body.toString("UTF-8");
                main.post(() -> callback.onSuccess(res));
            } catch (IOException e) {
                // Timeouts and connection errors arrive here and are reported with status -1.
                main.post(() -> callback.onFailure(e.toString(), -1));
            }
        }).start();
    }
}
