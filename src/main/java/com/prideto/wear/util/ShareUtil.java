package com.prideto.wear.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.prideto.wear.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {

    /**
     * Saves the bitmap as a PNG in the cache directory and opens the system share chooser for it.
     */
    public static void shareImg(Bitmap bitmap) {
        Context context = AppApplication.getInstance();
        // The file name is fixed, so each share overwrites the previous image.
        File file = new File(context.getCacheDir(), "share.png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority must match a FileProvider declared as packageName + ".fileprovider" whose
        // paths cover the cache directory.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the image through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Needed because the chooser is started from the application context, not from an
        // activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
