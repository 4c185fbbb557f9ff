/*
 * Fetches an image URL into Glide's disk cache and returns the cached file, blocking the calling
 * thread until it is ready. getCacheFileTo4x uses downloadOnly().load().submit(), and
 * getCacheFileTo3x uses load().downloadOnly() at original size. Both return null when any
 * exception occurs, such as a failed download or an interruption.
 */
package com.prideto.wear.util.pictureselector;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * @describe 图片缓存
 */
public class ImageCacheUtils {

    /**
     * 获取网络图片缓存的绝对路径
     */
    public static File getCacheFileTo4x(final Context context, final String imageUrl) {
        try {
            return Glide.with(context)
                    .downloadOnly()
                    .load(imageUrl)
                    .submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getCacheFileTo3x(final Context context, final String imageUrl) {
        try {
            return Glide.with(context)
                    .load(imageUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
