/*
 * Maps a triple of classes (data, resource, transcode) to a cached list of classes and guards the
 * ArrayMap with the map's own monitor. getCachedPaths returns null when nothing was stored for the
 * triple.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LoadPathCache {

    // Lookup key reused between calls to getCachedPaths.
    private final AtomicReference<ClassTripleKey> reusableKey = new AtomicReference<>();
    private final ArrayMap<ClassTripleKey, List<Class<?>>> cache = new ArrayMap<>();

    @Nullable
    public List<Class<?>> getCachedPaths(@NonNull Class<?> dataClass,
        @NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {

        // getAndSet(null) lets only one caller take the pooled key at a time; a concurrent caller
        // finds null and builds a fresh key, so two threads never mutate the same key.
        ClassTripleKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new ClassTripleKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }

        List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        reusableKey.set(key);
        return result;
    }

    public void putCachedPaths(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass,
        @NonNull Class<?> transcodeClass, @NonNull List<Class<?>> exceptionPath) {
        synchronized (cache) {
            // A fresh key is stored instead of the pooled one, because the pooled key is mutated
            // by later lookups and would then no longer match its slot in the map.
            cache.put(new ClassTripleKey(dataClass, resourceClass, transcodeClass), exceptionPath);
        }
    }
}
