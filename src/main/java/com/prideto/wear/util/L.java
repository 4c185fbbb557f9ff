package com.prideto.wear.util;

import android.util.Log;

import com.prideto.wear.AppApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log helper, switched by AppApplication.isLog.
 */
public class L {

    private static final String TAG = "wear";

    public static void ii(String msg) {
        if (AppApplication.isLog) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Appends one line to fileName in the app's external files directory.
     */
    public static void writeData(String content, String fileName) {
        if (!AppApplication.isLog) {
            return;
        }
        File file = new File(AppApplication.getInstance().getExternalFilesDir(null), fileName);
        // Opens a new writer in append mode for each call, closed even on failure. Write errors
        // are only printed.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(content + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
