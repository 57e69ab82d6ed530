/*
 * LinkedHashMap of softly held bitmaps that evicts its eldest entry once its size passes the
 * owner's capacity.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruBitmapCache extends LinkedHashMap<String, SoftReference<Bitmap>> {

    final BitmapCache owner;

    LruBitmapCache(BitmapCache owner, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
        // Checked after each put, which removes at most one entry, using owner.capacity as it
        // stands at that moment.
        return size() > owner.capacity;
    }
}
