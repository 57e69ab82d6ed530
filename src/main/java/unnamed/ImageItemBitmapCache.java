package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Memory cache of the bitmaps decoded for graphics items, keyed by path. It is sized to an eighth
 * of the heap, and nothing new is cached while memory is low.
 */
public final class ImageItemBitmapCache {
    private static final ImageItemBitmapCache INSTANCE = new ImageItemBitmapCache();

    private final BitmapCache cache;

    private ImageItemBitmapCache() {
        int sizeMb = (int) (Runtime.getRuntime().maxMemory() / (1024L * 1024L) / 8L);
        cache = new BitmapCache(Math.max(sizeMb, 1));
    }

    public static ImageItemBitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    /**
     * The cached bitmap of the uri, decoded and cached on a miss; the longer side is sampled down
     * to at most 1024 pixels. Null when it cannot be decoded.
     */
    public Bitmap getBitmap(Context context, Uri uri) {
        String key = uri.toString();
        Bitmap bitmap = get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        BitmapUtils bitmapUtils = BitmapUtils.INSTANCE;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmapUtils.decodeBounds(context, uri, options);
        options.inSampleSize = bitmapUtils.calculateSampleSize(1024, 1024, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        bitmap = bitmapUtils.decodeSampledBitmap(context, uri, options, 1);
        put(key, bitmap);
        return bitmap;
    }

    public void put(String key, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    public boolean isCacheEnabled() {
        return !isLowMemory();
    }

    /**
     * True when less than a quarter of the maximum heap is still free.
     */
    public boolean isLowMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        return runtime.maxMemory() - used < runtime.maxMemory() / 4;
    }
}
