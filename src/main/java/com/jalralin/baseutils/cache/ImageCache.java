package com.jalralin.baseutils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Two-level bitmap cache for ImageWorker: a memory cache of drawables sized in kilobytes and, when
 * enabled, a folder of JPEG files under the app's cache directory, one file per key.
 */
public class ImageCache {

    private static ImageCache instance;

    private final CacheParams cacheParams;

    private LruCache<String, BitmapDrawable> memoryCache;

    private final Object diskCacheLock = new Object();

    /**
     * Settings of the cache. memCacheSize is in kilobytes.
     */
    public static class CacheParams {
        public int memCacheSize = 1024 * 5;
        public boolean diskCacheEnabled = true;
        final File diskCacheDir;

        public CacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }
    }

    private ImageCache(CacheParams cacheParams) {
        this.cacheParams = cacheParams;
        createMemoryCache();
    }

    /**
     * The first call builds the shared cache with its params; later calls return that cache.
     */
    public static synchronized ImageCache getInstance(CacheParams cacheParams) {
        if (instance == null) {
            instance = new ImageCache(cacheParams);
        }
        return instance;
    }

    private synchronized void createMemoryCache() {
        memoryCache = new LruCache<String, BitmapDrawable>(Math.max(1, cacheParams.memCacheSize)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                int kilobytes = bitmap == null ? 0 : bitmap.getByteCount() / 1024;
                return kilobytes == 0 ? 1 : kilobytes;
            }
        };
    }

    /**
     * Creates the disk cache folder; runs on a background thread.
     */
    public void init() {
        synchronized (diskCacheLock) {
            if (cacheParams.diskCacheEnabled && !cacheParams.diskCacheDir.exists()) {
                cacheParams.diskCacheDir.mkdirs();
            }
        }
    }

    private File diskFile(String key) {
        return new File(cacheParams.diskCacheDir, Integer.toHexString(key.hashCode()) + "_"
                + Integer.toHexString(key.length()));
    }

    public synchronized BitmapDrawable getBitmapFromMemCache(String key) {
        if (memoryCache == null || key == null) {
            return null;
        }
        return memoryCache.get(key);
    }

    public Bitmap getBitmapFromDiskCache(String key) {
        if (!cacheParams.diskCacheEnabled || key == null) {
            return null;
        }
        synchronized (diskCacheLock) {
            File file = diskFile(key);
            if (!file.isFile()) {
                return null;
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
    }

    /**
     * Stores the drawable in memory and, when the disk cache is on, its bitmap as a file unless one
     * is there already.
     */
    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (key == null || value == null) {
            return;
        }
        synchronized (this) {
            if (memoryCache == null) {
                createMemoryCache();
            }
            memoryCache.put(key, value);
        }
        Bitmap bitmap = value.getBitmap();
        if (!cacheParams.diskCacheEnabled || bitmap == null) {
            return;
        }
        synchronized (diskCacheLock) {
            File file = diskFile(key);
            if (file.exists()) {
                return;
            }
            if (!cacheParams.diskCacheDir.exists()) {
                cacheParams.diskCacheDir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
    }

    /**
     * Empties the memory cache and deletes the cached files.
     */
    public void clearCache() {
        synchronized (this) {
            if (memoryCache != null) {
                memoryCache.evictAll();
            }
        }
        synchronized (diskCacheLock) {
            File[] files = cacheParams.diskCacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Every file is written completely when it is added, so nothing is pending here.
     */
    public void flush() {
    }

    /**
     * Drops the memory cache; the files stay for the next init.
     */
    public void release() {
        synchronized (this) {
            if (memoryCache != null) {
                memoryCache.evictAll();
            }
            memoryCache = null;
        }
    }
}
