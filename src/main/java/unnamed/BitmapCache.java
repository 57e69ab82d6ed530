/*
 * Two-tier bitmap cache keyed by string. An LruCache (MemoryCache, sized in megabytes) holds
 * strong references, and an access-ordered LinkedHashMap of SoftReferences (LruBitmapCache,
 * capacity 8) holds a second tier. get checks the memory tier first, then moves a still-live soft
 * entry up into the memory tier; put writes only to the memory tier. A process-wide instance from
 * getInstance starts at 1 MB, init resizes it once from the device memory class, and getBitmap
 * adds decode-on-miss on top. Each tier is locked on its own object.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class BitmapCache {
    final LinkedHashMap<String, SoftReference<Bitmap>> softCache;
    private final LruCache<String, Bitmap> memoryCache;
    String lastKey;
    int capacity = 8;
    private boolean keepSoftCopies = false;

    public BitmapCache(int memCacheSize) {
        capacity = 8;
        // memCacheSize is read as megabytes and passed on as a byte count, so 1 gives 1048576.
        final int maxMemory = memCacheSize * 1024 * 1024;
        memoryCache = new MemoryCache(this, maxMemory);
        // The same capacity is what isFull compares the soft tier's size against.
        softCache = new LruBitmapCache(this, capacity, 0.75f, true);
    }

    public void put(String key, Bitmap value) {
        // Null keys are dropped silently, because LruCache.put throws on a null key.
        if (key == null)
            return;

        synchronized (memoryCache) {
            memoryCache.put(key, value);
        }
    }

    public void clear() {
        try {
            // Any Throwable from emptying either tier is printed and swallowed, so callers never
            // see a failure.
            memoryCache.evictAll();
            softCache.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Bitmap get(String key) {
        synchronized (memoryCache) {
            Bitmap cached = memoryCache.get(key);

            if (cached != null) {
                // The memory lock is held across get, remove and put, so no other thread sees the
                // key missing in between.
                memoryCache.remove(key);
                memoryCache.put(key, cached);

                return cached;
            }
        }

        // On a memory miss the key always leaves the soft tier: a live referent is taken out to be
        // promoted, and a cleared reference is simply discarded.
        Bitmap promoted = null;
        synchronized (softCache) {
            SoftReference<Bitmap> softReference = softCache.get(key);

            if (softReference != null) {
                Bitmap softBitmap = softReference.get();

                if (softBitmap != null) {
                    softCache.remove(key);
                    promoted = softBitmap;
                } else {
                    softCache.remove(key);
                }
            }
        }
        // Promotion happens after the soft lock is released, so this method never holds both locks
        // at once.
        if (promoted != null) {
            synchronized (memoryCache) {
                memoryCache.put(key, promoted);
            }
        }
        return promoted;
    }

    public boolean isFull() {
        // Only the soft tier counts here; with capacity 8, the cache is full at 8 or more soft
        // entries.
        return softCache.size() >= capacity;
    }

    /**
     * Drops key from both tiers. With keepSoftCopies on and a memory hit, the soft entry under
     * lastKey is moved back into the memory tier if its bitmap is still live and not recycled.
     * This path nests the soft lock inside the memory lock.
     */
    public void remove(String key) {
        synchronized (memoryCache) {
            Bitmap removed = memoryCache.remove(key);

            if (keepSoftCopies && removed != null && !TextUtils.isEmpty(lastKey)) {
                synchronized (softCache) {
                    SoftReference<Bitmap> bitmapReference = softCache.remove(lastKey);

                    if (bitmapReference != null) {
                        Bitmap bitmap = bitmapReference.get();

                        if (bitmap != null && !bitmap.isRecycled()) {
                            memoryCache.put(lastKey, bitmap);
                        }
                    }
                }
            }
        }

        synchronized (softCache) {
            softCache.remove(key);
        }
    }

    public void setKeepSoftCopies(boolean keepSoftCopies) {
        this.keepSoftCopies = keepSoftCopies;
    }

    private static BitmapCache instance;
    /**
     * Set by init so that later init calls change nothing.
     */
    private boolean initialized;

    /**
     * The app-wide cache. Its memory part holds 1 MB until init sizes it from the memory class.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache(1);
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Sizes the memory part to the memory class divided by 24 megabytes, at least 1 (192 gives
     * 8), as ImageCache does. Later calls change nothing.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A memory class of 192 gives 8 MB; anything under 24 gives 0, which is raised to 1 MB.
        int cacheSize = activityManager.getMemoryClass() / 24;
        if (cacheSize <= 0) {
            cacheSize = 1;
        }
        memoryCache.resize(cacheSize * 1024 * 1024);
        initialized = true;
    }

    /**
     * The bitmap of uri from the app-wide cache, keyed by uri.toString(); on a miss it is decoded
     * and cached. Null when it cannot be decoded.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        BitmapCache cache = getInstance();
        String key = uri.toString();
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            // On a miss the bitmap is decoded with default options, and only a non-null result is
            // cached.
            bitmap = ImageUtils.decodeUri(context, uri, new BitmapFactory.Options());
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
