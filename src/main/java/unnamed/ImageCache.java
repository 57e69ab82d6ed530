/*
 * Process-wide bitmap cache that is inert until init. While the backing BitmapCache is null, put,
 * remove and clear do nothing and get returns null. init sizes the cache once and ignores later
 * calls.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public class ImageCache {

  private BitmapCache cache;

  private static class InstanceHolder {

    /**
     * The holder class is initialized only on the first getInstance call, so the single instance
     * is created lazily and just once.
     */
    private static final ImageCache INSTANCE = new ImageCache();
  }

  public static ImageCache getInstance() {
    return ImageCache.InstanceHolder.INSTANCE;
  }

  private ImageCache() {

  }

  public void put(String key, Bitmap bitmap) {
    if (cache == null || bitmap == null) {
      return;
    }
    cache.put(key, bitmap);
  }

  public void clear() {
    if (null != cache) {
      cache.clear();
    }
  }

  public Bitmap get(String key) {
    return cache == null ? null : cache.get(key);
  }

  public void init(Context context) {
    if (cache != null) {
      return;
    }
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // For example, a memory class of 192 gives 8. Any memory class below 24 gives 0, which is
    // raised to 1.
    int cacheSize = am.getMemoryClass() / 24;
    if (cacheSize <= 0) {
      cacheSize = 1;
    }
    cache = new BitmapCache(cacheSize);
  }

  public boolean isInitialized() {
    return cache != null;
  }

  public void remove(String key) {
    if (null != cache && key != null) {
      cache.remove(key);
    }
  }
}
