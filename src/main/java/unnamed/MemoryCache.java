package unnamed;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.lang.ref.SoftReference;

/**
 * The memory part of a BitmapCache, sized in bytes. A bitmap evicted to make room moves to the
 * owner's soft-reference cache (and becomes its lastKey), so it can come back while the VM keeps
 * it.
 */
class MemoryCache extends LruCache<String, Bitmap> {

    private final BitmapCache owner;

    MemoryCache(BitmapCache owner, int maxBytes) {
        super(maxBytes);
        this.owner = owner;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        if (evicted && oldValue != null && !oldValue.isRecycled()) {
            synchronized (owner.softCache) {
                owner.softCache.put(key, new SoftReference<>(oldValue));
                owner.lastKey = key;
            }
        }
    }
}
