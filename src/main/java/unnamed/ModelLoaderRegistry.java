/*
 * Ordered registry of (model class, data class, factory) entries that builds ModelLoaders for
 * class pairs. build and getLoaders walk the entries in insertion order and build a loader from
 * each matching entry's factory. While a factory runs, its entry sits in activeEntries, so a
 * factory that calls back into the registry skips entries already being built instead of
 * recursing. All public work is synchronized on this, and a failure clears activeEntries and
 * rethrows. Several loaders for one pair are combined into a MultiModelLoader.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ModelLoaderRegistry {

    private static final Placeholder PLACEHOLDER = new Placeholder();
    /**
     * Shared loader returned when the only matches were skipped as already active.
     */
    private static final ModelLoader<Object, Object> EMPTY_LOADER =
            new EmptyModelLoader();
    private final List<LoaderEntry<?, ?>> entries =
            new ArrayList<LoaderEntry<?, ?>>();
    private final Set<LoaderEntry<?, ?>> activeEntries =
            new HashSet<LoaderEntry<?, ?>>();
    private final Pools.Pool<List<Throwable>> listPool;
    private final Placeholder lock;

    static class Placeholder {
    }

    public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> listPool) {
        this.listPool = listPool;
        this.lock = PLACEHOLDER;
    }

    @NonNull
    private <Model, Data> ModelLoader<Model, Data> buildLoader(
            @NonNull LoaderEntry<?, ?> entry) {
        ModelLoaderFactory<?, ?> factory = entry.factory;
        // The registry is passed to the factory so it can request loaders for other classes, which
        // is the recursion activeEntries guards against. A null loader throws a
        // NullPointerException with the given message.
        ModelLoader loader = factory.build(this);
        Objects.requireNonNull(loader, "Argument must not be null");
        return loader;
    }

    synchronized <Model, Data> void append(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        LoaderEntry<?, ?> entry = new LoaderEntry<>(modelClass, dataClass, factory);
        List<LoaderEntry<?, ?>> list = this.entries;
        // Adding at size() appends, so entries registered earlier are tried and combined first.
        list.add(list.size(), entry);
    }

    @NonNull
    public synchronized <Model, Data> ModelLoader<Model, Data> build(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        try {
            List<ModelLoader<Model, Data>> result = new ArrayList<ModelLoader<Model, Data>>();
            // Records whether any entry was skipped because an outer build call is already using
            // it.
            boolean alreadyUsedEntry = false;
            for (LoaderEntry<?, ?> entry : entries) {
                if (activeEntries.contains(entry)) {
                    alreadyUsedEntry = true;
                    continue;
                }
                // Matching uses isAssignableFrom, so an entry registered for a supertype, such as
                // CharSequence, matches a request for a subtype such as String.
                if (entry.handles(modelClass, dataClass)) {
                    // The entry is marked only while its own factory runs, then unmarked, so
                    // sibling builds can still use it.
                    activeEntries.add(entry);
                    result.add(this.<Model, Data>buildLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            // Several matches are merged, one is returned as is, and none with some skipped gives
            // the empty loader, so a recursive request does not fail. None at all throws
            // NoModelLoaderAvailableException.
            if (result.size() > 1) {
                Objects.requireNonNull(lock);
                return new MultiModelLoader<>(result, listPool);
            } else if (result.size() == 1) {
                return result.get(0);
            } else if (alreadyUsedEntry) {
                return emptyModelLoader();
            } else {
                throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
            }
        } catch (Throwable t) {
            // Clearing on any failure drops the marks left by this and any outer frames, so later
            // calls are not wrongly skipped.
            activeEntries.clear();
            throw t;
        }
    }

    @SuppressWarnings("unchecked")
    private <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
        return (ModelLoader<Model, Data>) EMPTY_LOADER;
    }

    @NonNull
    synchronized <Model> List<ModelLoader<Model, ?>> getLoaders(@NonNull Class<Model> modelClass) {
        try {
            List<ModelLoader<Model, ?>> loaders = new ArrayList<ModelLoader<Model, ?>>();
            for (LoaderEntry<?, ?> entry : entries) {
                // Avoid stack overflow recursively creating model loaders by only creating loaders in
                // recursive requests if they haven't been created earlier in the chain.
                if (activeEntries.contains(entry)) {
                    continue;
                }
                if (entry.handlesModel(modelClass)) {
                    activeEntries.add(entry);
                    loaders.add(this.<Model, Object>buildLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            return loaders;
        } catch (Throwable t) {
            activeEntries.clear();
            throw t;
        }
    }

    @NonNull
    synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        List<Class<?>> result = new ArrayList<Class<?>>();
        for (LoaderEntry<?, ?> entry : entries) {
            // Lists distinct data classes in registration order without building any loader and
            // without consulting activeEntries.
            if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
                result.add(entry.dataClass);
            }
        }
        return result;
    }

    /**
     * Returns a list of all {@link ModelLoaderFactory}s that can handle the given
     * model and data classes in the order they were added to the registry, and removes them.
     */
    @NonNull
    <Model, Data> List<ModelLoaderFactory<? extends Model, ? extends Data>> removeFactories(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        synchronized (this) {
            List<ModelLoaderFactory<? extends Model, ? extends Data>> factories = new ArrayList<ModelLoaderFactory<? extends Model, ? extends Data>>();
            // iterator.remove deletes each matching entry while walking, and the unchecked cast
            // rests on the handles check just made.
            for (Iterator<LoaderEntry<?, ?>> iterator = entries.iterator(); iterator.hasNext(); ) {
                LoaderEntry<?, ?> entry = iterator.next();
                if (entry.handles(modelClass, dataClass)) {
                    iterator.remove();
                    LoaderEntry<Model, Data> typedEntry = (LoaderEntry<Model, Data>) entry;
                    factories.add(typedEntry.factory);
                }
            }
            return factories;
        }
    }

    /**
     * A loader that handles no model and builds null load data.
     */
    private static class EmptyModelLoader implements ModelLoader<Object, Object> {

        EmptyModelLoader() {
        }

        @Override
        public boolean handles(@NonNull Object o) {
            return false;
        }

        @Nullable
        @Override
        public LoadData<Object> buildLoadData(@NonNull Object o, int i, int i2, @NonNull Options options) {
            return null;
        }
    }

    /**
     * One registration; handlesModel and handles decide matches by assignability from the
     * requested classes.
     */
    private static class LoaderEntry<Model, Data> {
        private final Class<Model> modelClass;
        final Class<Data> dataClass;
        final ModelLoaderFactory<? extends Model, ? extends Data> factory;

        public LoaderEntry(@NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        public boolean handlesModel(@NonNull Class<?> modelClass) {
            return this.modelClass.isAssignableFrom(modelClass);
        }

        public boolean handles(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
