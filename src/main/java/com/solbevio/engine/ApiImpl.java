package com.solbevio.engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the licence server. Its address is the system property solbevio.licenceHost, or
 * LICENCE_HOST when that is not set.
 */
public class ApiImpl {
    public static final String LICENCE_HOST = "https://licence.scale.example";
    private Context context;

    public ApiImpl(Context context) {
        this.context = context;
    }

    /**
     * POSTs {"mac": mac} to /sdk/activate. The server answers {"result": "0"} (activated) or
     * {"result": "1"} (locked); the callback gets that result, or null if the body is not such JSON.
     */
    public void activateSdk(String mac, final HttpsEngine.HttpsCallback callback) {
        Map<String, String> body = new HashMap<>();
        body.put("mac", mac);
        // The property is read on every call, so a change applies to the next request.
        String host = System.getProperty("solbevio.licenceHost", LICENCE_HOST);
        HttpsEngine.postJson(host + "/sdk/activate", JsonMapper.toJson(body), new HttpsEngine.HttpsCallback() {
            @Override
            public void onFailure(String message, int statusCode) {
                callback.onFailure(message, statusCode);
            }

            @Override
            public void onSuccess(Object res) {
                // res is the response body as a String, and this runs on the main thread.
                Object json = JsonMapper.fromJson(res.toString(), Map.class);
                // The callback receives the result value as parsed, for example "0" or "1".
                callback.onSuccess(json instanceof Map ? ((Map) json).get("result") : null);
            }
        });
    }
}
