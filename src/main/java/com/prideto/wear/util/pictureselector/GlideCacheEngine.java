/*
 * Gives the picture selector library the local path of a cached image. onCachePath blocks while
 * ImageCacheUtils.getCacheFileTo4x fetches the file through Glide, and returns "" when that fails.
 * createCacheEngine lazily creates one shared instance behind a class lock.
 */
package com.prideto.wear.util.pictureselector;

import android.content.Context;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * 图片缓存引擎
 *
 */
public class GlideCacheEngine implements CacheResourcesEngine  {
    private static final int GLIDE_VERSION = 4;
    private static GlideCacheEngine instance;

    @Override
    public String onCachePath(Context context, String url) {
        File cacheFile = ImageCacheUtils.getCacheFileTo4x(context, url);
        return cacheFile != null ? cacheFile.getAbsolutePath() : "";
    }

    private GlideCacheEngine() {
    }

    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }
}
