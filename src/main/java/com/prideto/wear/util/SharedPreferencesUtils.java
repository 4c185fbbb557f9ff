package com.prideto.wear.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prideto.wear.AppApplication;

/**
 * All app settings in one preferences file. Beans are stored as JSON under their class name.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "wear_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes to disk in the background; reads in this process see the value at once.
        getSp(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static void putValue(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives an empty string, not null.
        return getSp(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public static int getInteger(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void saveBean(Object bean) {
        // The key is the fully qualified class name: one saved bean per class, and a renamed or
        // moved class no longer finds its data.
        putValue(AppApplication.getInstance(), bean.getClass().getName(), new Gson().toJson(bean));
    }

    /**
     * Null when nothing was saved for this class.
     */
    public static <T> T getBean(Class<T> clazz) {
        return new Gson().fromJson(getString(AppApplication.getInstance(), clazz.getName()), clazz);
    }
}
