package unnamed;

import android.graphics.Bitmap;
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
        // memCacheSize is in megabytes: 16 gives 16777216 bytes. Values of 2048 or more overflow
        // int.
        final int maxMemory = memCacheSize * 1024 * 1024;
        memoryCache = new MemoryCache(this, maxMemory);
        softCache = new LruBitmapCache(this, capacity, 0.75f, true);
    }

    public void put(String key, Bitmap value) {
        // Null keys are ignored, so nothing is cached for them.
        if (key == null)
            return;

        synchronized (memoryCache) {
            memoryCache.put(key, value);
        }
    }

    public void clear() {
        try {
            memoryCache.evictAll();
            softCache.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Bitmap get(String key) {
        synchronized (memoryCache) {
            Bitmap v = memoryCache.get(key);

            if (v != null) {
                // Putting the hit back in marks it as most recently used.
                memoryCache.remove(key);
                memoryCache.put(key, v);

                return v;
            }
        }

        synchronized (softCache) {
            SoftReference<Bitmap> softReference = softCache.get(key);

            if (softReference != null) {
                Bitmap v = softReference.get();

                if (v != null) {
                    // A live soft hit is promoted back to the memory cache. A cleared reference is
                    // simply dropped.
                    memoryCache.put(key, v);
                    softCache.remove(key);
                    return v;
                } else {
                    softCache.remove(key);
                }
            }
        }
        return null;
    }

    public boolean isFull() {
        // Counts only soft-reference entries against capacity 8.
        return softCache.size() >= capacity;
    }

    public void remove(String key) {
        synchronized (memoryCache) {
            Bitmap m = memoryCache.remove(key);

            // With soft copies kept, removing a memory entry brings the soft entry under lastKey
            // back into memory, if it is still alive and not recycled.
            if (keepSoftCopies && m != null && !TextUtils.isEmpty(lastKey)) {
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
}
