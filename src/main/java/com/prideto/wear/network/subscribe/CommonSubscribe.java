/*
 * Builds app-level requests for app update checks, hardware update checks and user feedback. Each
 * request goes through HttpSubscribe, and the server's JSON envelope is turned into
 * HttpResultListener calls. Every handler reads the same envelope: a boolean success, a msg string
 * and, for the update checks, a data string passed on unparsed. A false success, a network fault
 * and any parse exception all end in onFaild. Each method returns at once when the listener is
 * null, sending nothing.
 */
package com.prideto.wear.network.subscribe;

import android.text.TextUtils;

import com.prideto.wear.network.URLConstant;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.network.util.OnSuccessAndFaultListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CommonSubscribe {
    /**
     * 检查app更新
     *
     * @param version
     * @param listener
     */
    public static void checkAppUpdate(String version, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        // BASE_HOST is a non-final static read on each call, so reassigning it redirects later
        // requests.
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/update/android";
        Map<String, String> params = new HashMap<>();
        // version is left out of the map rather than sent as an empty value.
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }

        // The map is handed over as is and gains a token entry inside getData when a token is
        // stored.
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject josn = new JSONObject(result);
                    boolean success = josn.getBoolean("success");
                    String msg = josn.getString("msg");
                    // org.json's getString turns a JSON null msg into the text "null"; it is
                    // blanked here so callers never receive that word as a message.
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        // data is passed on as text (an object or array is re-serialized by
                        // getString), so parsing it is up to the caller.
                        String data = josn.getString("data");
                        listener.onSuccess(msg, data);
                    } else {
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    // Any exception here, including a missing success, msg or data key, is
                    // reported as the same generic data parse error.
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });


    }

    public static void checkBleUpdate(String bleversion, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        // expected format: "<packageName> <version>", or a plain version without a package
        String version = bleversion;
        String packageName = "";
        if (!TextUtils.isEmpty(bleversion)) {
            // Splitting on a single space: "pkgA 1.2.0" gives packageName pkgA and version 1.2.0,
            // "1.2.0" keeps the whole string as version with an empty packageName, and any words
            // after the second are dropped.
            String[] vArray = bleversion.split(" ");
            if (vArray.length > 1) {
                version = vArray[1];
                packageName = vArray[0] + "";
            }
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/update/hardware";
        Map<String, String> params = new HashMap<>();
        // Each parameter is sent only when non-empty, so a plain version yields a request carrying
        // version alone.
        if (!TextUtils.isEmpty(packageName)) {
            params.put("packageName", packageName);
        }
        if (!TextUtils.isEmpty(version)) {
            params.put("version", version);
        }

        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject josn = new JSONObject(result);
                    boolean success = josn.getBoolean("success");
                    String msg = josn.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        String data = josn.getString("data");
                        listener.onSuccess(msg, data);
                    } else {
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });


    }


    public static void feedback(String imagefile, String word, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/feedback";
        Map<String, String> params = new HashMap<>();
        // word is put in both branches below and always travels as a query parameter.
        params.put("word", word);

        // Without an image, the feedback goes out as a GET with parameters only; with one, it
        // becomes a multipart POST carrying that file.
        if (TextUtils.isEmpty(imagefile)) {
            HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject josn = new JSONObject(result);
                        boolean success = josn.getBoolean("success");
                        String msg = josn.getString("msg");
                        if (msg.equalsIgnoreCase("null")) {
                            msg = "";
                        }
                        if (success) {
                            // No data field is read for feedback, so the success boolean itself is
                            // passed as the payload.
                            listener.onSuccess(msg, success);
                        } else {
                            listener.onFaild(msg);
                        }
                    } catch (Exception e) {
                        listener.onFaild("数据解析错误");
                    }
                }

                @Override
                public void onFault(String errorMsg) {
                    listener.onFaild(errorMsg);
                }
            });

        } else {
            File file = new File(imagefile);
            // The image is sent as application/octet-stream under the form field "image", named
            // from the path; OkHttp reads the file only when the request body is written.
            RequestBody requestBody = MultipartBody.create(MediaType.parse("application/octet-stream"), file);
            MultipartBody.Part filedBody = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
            // params, holding word and possibly token, goes into the query string next to the
            // multipart part.
            HttpSubscribe.upLoadFile(url, params, filedBody, new OnSuccessAndFaultListener() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject josn = new JSONObject(result);
                        boolean success = josn.getBoolean("success");
                        String msg = josn.getString("msg");
                        if (msg.equalsIgnoreCase("null")) {
                            msg = "";
                        }
                        if (success) {
                            listener.onSuccess(msg, success);
                        } else {
                            listener.onFaild(msg);
                        }
                    } catch (Exception e) {
                        listener.onFaild("数据解析错误");
                    }
                }

                @Override
                public void onFault(String errorMsg) {
                    listener.onFaild(errorMsg);
                }
            });
        }
    }

}
