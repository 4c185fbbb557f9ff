package com.prideto.wear.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prideto.wear.AppApplication;

/**
 * Connectivity check through the application context, usable without an Activity.
 */
public class NetUtil {

    /**
     * True only when an active network exists and reports connected; no active network means
     * offline.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
