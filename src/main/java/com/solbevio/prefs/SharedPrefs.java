package com.solbevio.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static store of the algorithm licence state (IsActivate, UseCount). The constructor keeps the
 * context for the static calls, so one instance must be created before any read or write.
 */
public class SharedPrefs {
    private static Context context;

    /**
     * Every construction replaces the shared context. Until the first one, context is null and
     * every static call throws NullPointerException.
     */
    public SharedPrefs(Context context) {
        SharedPrefs.context = context;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("solbevio_prefs", Context.MODE_PRIVATE);
    }

    public static boolean readBoolean(String key) {
        // A missing key reads as false, so an unset IsActivate counts as not activated.
        return prefs().getBoolean(key, false);
    }

    public static int readInt(String key) {
        // A missing key reads as 0, so an unset UseCount starts at 0.
        return prefs().getInt(key, 0);
    }

    public static void writeBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but a read straight afterwards already sees
        // the new value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void writeInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
