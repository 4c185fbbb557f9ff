/*
 * Sends measurement data to the server and fetches stored history. The two upload methods add the
 * device time zone and timing fields to a parameter map and send it by GET through HttpSubscribe,
 * leaving the response unused. The history query reads the JSON envelope and converts its data
 * array into HealthHistoryBean objects with Gson before calling the listener. Each method returns
 * without a request when the listener is null, even where the listener is never called.
 */
package com.prideto.wear.network.subscribe;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prideto.wear.bean.HealthHistoryBean;
import com.prideto.wear.network.URLConstant;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.network.util.OnSuccessAndFaultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class HealthSubscribe {
    /**
     * 实时上传历史记录
     *
     * @param data
     * @param listener
     */
    public static void upHealthData(String startTime, String duringTime, Map<String, String> data, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberData/wrsmuser/app/uploadData/measureData";
        // The caller's map is changed in place. The zone is the current UTC offset in whole hours
        // truncated toward zero, so +8:00 gives 28800000 / 3600000 = 8, +5:30 gives 5 and -3:30
        // gives -3; daylight saving counts because the offset is taken for the current instant.
        data.put("timeZone", ((TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 3600000) + "");

        // Both values overwrite same-named keys already in data and are put even when empty.
        data.put("startTime", startTime);
        data.put("duringTime", duringTime);
        HttpSubscribe.getData(url, data, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {


            }

            @Override
            public void onFault(String errorMsg) {

            }
        });


    }

    /**
     * 批量上传历史记录
     *
     * @param startTime
     * @param duringTime
     * @param dataList
     * @param listener
     */
    public static void upHealthDatas(String startTime, String duringTime, String dataList, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }

        String url = URLConstant.BASE_HOST + "/memberData/wrsmuser/app/uploadData/measureDataList";
        Map<String, String> params = new HashMap<>();
        // Same whole-hour offset as in upHealthData, put into a fresh map so the caller's data is
        // not touched.
        params.put("timeZone", ((TimeZone.getDefault().getOffset(System.currentTimeMillis())) / 3600000) + "");
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(duringTime)) {
            params.put("duringTime", duringTime);
        }
        // All records travel as one string value, put without an empty check, unlike the two
        // timing fields.
        params.put("dataList", dataList);
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {


            }

            @Override
            public void onFault(String errorMsg) {

            }
        });

    }

    /**
     * 获取历史数据
     *
     * @param params
     * @param listener
     */

    public static void getHealthDatas(Map<String, String> params, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        // params is passed on unchanged; a null map makes getData use the overload without a query
        // map, so no token is added.
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/historyData/getHistory";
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

                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type so Gson builds a
                        // List<HealthHistoryBean> rather than a list of maps; malformed data
                        // throws and lands in the parse-error branch.
                        List<HealthHistoryBean> historyBeans = gson.fromJson(data, new TypeToken<List<HealthHistoryBean>>() {
                        }.getType());
                        listener.onSuccess(msg, historyBeans);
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
