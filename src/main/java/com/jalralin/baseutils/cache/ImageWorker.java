/*
 * Loads bitmaps for any data object into ImageViews, taking a memory-cache hit at once and
 * otherwise running a LoadTask on BackgroundTask.EXECUTOR. Subclasses supply the cache key and the
 * real loading through getCacheKey and processBitmap. While a load is pending, the view shows an
 * AsyncDrawable that weakly holds its LoadTask. A later loadImage on the same view uses it to
 * find, reuse or cancel the old task, and a finishing task uses it to check it is still the view's
 * current one. No caching happens until initCache assigns imageCache. Tasks block on pauseWorkLock
 * while pauseWork is true.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.jalralin.baseutils.cache.ImageCache.CacheParams;
import unnamed.Logger2;

import java.lang.ref.WeakReference;

public abstract class ImageWorker {
    protected Context context;
    protected Resources resources;
    protected Bitmap loadingBitmap;
    private Drawable backgroundDrawable;
    /**
     * When true, a loaded drawable is cross-faded in from transparent over 200 ms instead of being
     * set directly.
     */
    private boolean fadeInEnabled = true;
    protected ImageCache imageCache;
    private CacheParams cacheParams;
    /**
     * Only read here; when true, finished results are dropped and loadBitmap skips both the disk
     * cache and processBitmap.
     */
    private boolean exitTasksEarly = false;
    /**
     * While true, loadBitmap blocks on pauseWorkLock before any lookup, until the flag clears or
     * the task is cancelled.
     */
    protected boolean pauseWork = false;
    /**
     * Shared by every task of this worker; finishTask calls notifyAll on it so waiting tasks
     * re-check their exit conditions.
     */
    private final Object pauseWorkLock = new Object();

    /**
     * For a memory hit the calls run onStart, onLoaded, onSet. Through a task they run onStart,
     * then onPost, then onSet, onLoaded or onError, or onCancelled when the view is gone.
     */
    public interface LoadListener {
        public void onPost(Object data, ImageView imageView, BitmapDrawable loadedDrawable);
        public void onSet(Object data, ImageView imageView, BitmapDrawable loadedDrawable);
        public void onLoaded(Object data, ImageView imageView, BitmapDrawable loadedDrawable);
        public void onStart(Object data, ImageView imageView);
        public void onProgressUpdate(Object data, long transferedSize, long totalSize);
        public void onError(Object data, int errorCode, Object cause);

        /**
         * do what you wanna do when LoadTask gets cancelled
         *
         * @param data       the data handed in
         * @param imageView  the attached ImageView
         * @param loadedDrawable the result Drawable
         */
        public void onCancelled(Object data, ImageView imageView, BitmapDrawable loadedDrawable);
    }

    /**
     * Null data returns with no callback at all. onStart always fires before the cache lookup,
     * even when a running task for the same data is reused.
     */
    public void loadImage(Object data, ImageView imageView, int reqWidth, int reqHeight,
                          LoadListener loadListener) {
        if (data == null) {
            return;
        }

        if (loadListener != null) {
            loadListener.onStart(data, imageView);
        }

        BitmapDrawable value = null;
        // Without a cache every request goes to a background task.
        if (imageCache != null) {
            String dataKey = getCacheKey(data);
            value = imageCache.getBitmapFromMemCache(dataKey);
        }

        if (value != null) {
            // Bitmap found in memory cache
            if (loadListener != null) {
                loadListener.onLoaded(data, imageView, value);
            }
            // On a hit onLoaded fires before the drawable is set and onSet after it, the reverse
            // of the task path.
            imageView.setImageDrawable(value);
            if (loadListener != null) {
                loadListener.onSet(data, imageView, value);
            }
        } else {
            boolean startExecTask = true;
            // Null when the view's drawable is not an AsyncDrawable (e.g. after a memory hit) or
            // its task was collected.
            LoadTask task = getBitmapWorkerTask(imageView);
            if (task != null) {
                Object imageData = task.data;
                // Example: the view is loading "a" and "b" is requested, so the view is cleared
                // and the old task cancelled. If "a" is requested again, the running task is kept
                // and keeps reporting to its own listener, not to this call's listener.
                if (imageData == null || !imageData.equals(data)) {
                    imageView.setImageDrawable(null);
                    task.cancel(true);
                } else {
                    startExecTask = false;
                }
            }

            if (startExecTask) {
                task = new LoadTask(data, imageView, reqWidth, reqHeight, loadListener);
                // The AsyncDrawable must be on the view before the task runs, because loadBitmap
                // calls getAttachedImageView and gives up unless the view's drawable points back
                // to this task.
                Drawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
                imageView.setImageDrawable(asyncDrawable);
                task.executeOnExecutor(BackgroundTask.EXECUTOR, new Void[0]);
            }
        }
    }

    protected class LoadTask extends BackgroundTask {
        private Object data;
        private LoadListener listener;
        private int reqWidth;
        private int reqHeight;
        /**
         * Weak, so a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;

        public LoadTask(Object data, ImageView imageView, int reqWidth, int reqHeight,
                        LoadListener listener) {
            this.data = data;
            this.listener = listener;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected void onPostExecute(Object drawable) {
            // doInBackground returns loadBitmap's result, which is null when nothing was loaded.
            BitmapDrawable value = (BitmapDrawable) drawable;

            // Drop the result if this task was cancelled or tasks should exit early
            if (isCancelled() || exitTasksEarly) {
                value = null;
            }

            // Null if the view was collected or has since been bound to a newer task, so a stale
            // result never overwrites a newer request.
            ImageView imageView = getAttachedImageView();

            // onPost fires even when the result was dropped or missing.
            if (listener != null && imageView != null) {
                listener.onPost(data, imageView, value);
            }

            if (value != null && imageView != null) {
                // The background is set to backgroundDrawable, which stays null unless
                // setLoadingBackgroundColor was called.
                if (fadeInEnabled) {
                    TransitionDrawable td = new TransitionDrawable(
                            new Drawable[] {
                                    new ColorDrawable(resources.getColor(android.R.color.transparent)),
                                    value
                            });
                    imageView.setBackgroundDrawable(backgroundDrawable);
                    imageView.setImageDrawable(td);
                    // Transition drawable with a transparent drawable and the final drawable
                    td.startTransition(200);
                } else {
                    imageView.setImageDrawable(value);
                }

                if (this.listener != null) {
                    this.listener.onSet(data, imageView, value);
                }
            }
            // onLoaded needs a non-recycled bitmap with positive width and height. It does not
            // check imageView, so it can fire with a null view after onSet was skipped.
            if (this.listener != null &&
                    value != null &&
                    value.getBitmap() != null &&
                    !value.getBitmap().isRecycled()
                    && value.getBitmap().getWidth() > 0 && value.getBitmap().getHeight() > 0) {

                this.listener.onLoaded(data, imageView, value);
            }
            // With a view still attached, a null result is reported as an error; with no view,
            // finishTask(null) reports onCancelled instead.
            if (value == null && this.listener != null) {
                if (imageView != null) {
                    // The code is fixed at -7 just above, so the switch always yields
                    // "ERROR_BACKGROUND_TASK_POST_NULL_BITMAP_-7"; the other cases map codes to
                    // their names and the default gives "ERROR_" plus the code.
                    int errorCode = -7;
                    String errorMessage;
                    switch (errorCode) {
                        case -8:
                            errorMessage = "ERROR_BACKGROUND_TASK_CANCELED_-8";
                            break;
                        case -7:
                            errorMessage = "ERROR_BACKGROUND_TASK_POST_NULL_BITMAP_-7";
                            break;
                        case -6:
                            errorMessage = "ERROR_PROCESS_BITMAP_OCCUR_OOM_-6";
                            break;
                        case -5:
                            errorMessage = "ERROR_GET_BITMAP_FROM_IMAGE_CACHE_OCCUR_OOM_-5";
                            break;
                        case -4:
                            errorMessage = "ERROR_NETWORK_CONNECTION_NOT_FOUND_-4";
                            break;
                        case -3:
                            errorMessage = "ERROR_CLOSE_OUT_STREAM_FAILED_-3";
                            break;
                        case -2:
                            errorMessage = "ERROR_FETCHER_DOWNLOAD_IMAGE_FAILED_-2";
                            break;
                        case -1:
                            errorMessage = "ERROR_HTTP_CONNECTION_RESPONSE_FAILED_-1";
                            break;
                        case 0:
                            errorMessage = "ERROR_OK_0";
                            break;
                        default:
                            errorMessage = "ERROR_" + errorCode;
                            break;
                    }
                    this.listener.onError(data, errorCode, errorMessage);
                } else {
                    finishTask(null);
                }
            }

        }

        /**
         * Steps run in order: wait while paused, try the disk cache, fall back to processBitmap,
         * then wrap and cache the bitmap. Before each lookup it re-checks cancellation, detachment
         * and exitTasksEarly, so an abandoned task returns null without loading.
         */
        protected BitmapDrawable loadBitmap() {
            final String dataString = getCacheKey(data);
            Bitmap bitmap = null;
            BitmapDrawable drawable = null;

            // Wait here if work is paused and the task is not cancelled
            synchronized (pauseWorkLock) {
                // The loop re-tests after every wake-up because notifyAll wakes all waiters,
                // whatever the flag's state.
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        Logger2.log("ImageWorker", "InterruptedException=" + e.getMessage());
                    }
                }
            }

            // Check if the data has been loaded in disk cache
            if (imageCache != null && !isCancelled() && getAttachedImageView() != null &&
                    !exitTasksEarly) {
                try {
                    bitmap = imageCache.getBitmapFromDiskCache(dataString);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    imageCache.clearCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the bitmap was not found in the cache and this task is not cancelled and the
            // ImageView that was originally bound to this task is still bound back to this task
            // and our "exit early" flag is not set then try  and fetch the bitmap from the source.
            // Otherwise, this task has been cancelled.
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null &&
                    !exitTasksEarly) {
                try {
                    // Process as data to load from an image.
                    bitmap = processBitmap(data, reqWidth, reqHeight, listener);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                int version = Build.VERSION.SDK_INT;
                // Stored under the same key getCacheKey gives, which loadImage later uses for its
                // memory lookup.
                drawable = new BitmapDrawable(resources, bitmap);

                if (imageCache != null) {
                    imageCache.addBitmapToCache(dataString, drawable);
                }
            }

            return drawable;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap();
        }

        @Override
        protected void onCancelled2(Object drawable) {
            BitmapDrawable value = (BitmapDrawable) drawable;
            this.finishTask(value);
        }

        /**
         * imageViewReference.get() may be null here, so onCancelled can receive a null view;
         * notifyAll lets paused tasks wake and see they are cancelled.
         */
        protected void finishTask(BitmapDrawable bmpDrawable ) {
            super.onCancelled2(bmpDrawable);
            if (listener != null) {
                listener.onCancelled(data, imageViewReference.get(), bmpDrawable);
            }

            synchronized (pauseWorkLock) {
                pauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the ImageView associated with if this LoadTask
         * is still bound to it. (or null otherwise).
         */
        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final LoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }

    /**
     * Loads the bitmap for the given data; runs on a background thread.
     */
    protected abstract Bitmap processBitmap(Object data, int reqWidth, int reqHeight,
                                            LoadListener listener);

    /**
     * Returns the key under which the bitmap for the given data is cached.
     */
    protected abstract String getCacheKey(Object data);

    /**
     * Return the LoadTask associated with a particular ImageView.
     *
     * @param imageView Any ImageView
     * @return Retrieve the currently active work task (if any) associated  with this doneImageView.
     * null if there is no such task.
     */
    private static LoadTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * command[0] is an Integer code: 0 clears via closeCache, 1 calls init, 2 calls flush, 3 calls
     * release and drops the cache; any other value does nothing. Codes 1 to 3 are skipped when no
     * cache is set.
     */
    protected class CommandTask extends BackgroundTask {

        @Override
        protected Object doInBackground(Object[] command) {
            switch ((Integer) command[0]) {
                case 2:
                    if (imageCache != null) {
                        imageCache.flush();
                    }
                    break;
                case 0:
                    closeCache();
                    break;
                case 1:
                    if (imageCache != null) {
                        imageCache.init();
                    }
                    break;
                case 3:
                    if (imageCache != null) {
                        imageCache.release();
                        // Once cleared, loads skip all caching until initCache runs again.
                        imageCache = null;
                    }

                    break;
                default:
                    break;
            }

            return null;
        }

    }

    protected ImageWorker(Context context) {
        this.context = context;
        // Resources are kept for building drawables and resolving colors on later calls.
        this.resources = this.context.getResources();
    }

    /**
     * Set a drawable to display when loadings.
     */
    public void setLoadingBackgroundColor(int resId) {
        // resId must name a color resource; the result becomes the view background during fade-in.
        int loadingColor = resources.getColor(resId);
        backgroundDrawable = new ColorDrawable(loadingColor);
    }

    public void initCache(Context context, CacheParams cacheParams) {
        this.cacheParams = cacheParams;
        // The cache is assigned at once, while its init (command 1) runs later on a CommandTask.
        imageCache = ImageCache.getInstance(this.cacheParams);
        new CommandTask().execute(new Object[]{1});
    }

    /**
     * Enable or disable fade in when loadBitmap happen.
     */
    public void setFadeInEnabled(boolean enabled) {
        this.fadeInEnabled = enabled;
    }

    protected void closeCache() {
        // Any exception from clearCache is printed and swallowed, so closing never throws.
        try {
            if (imageCache != null) {
                imageCache.clearCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<LoadTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, LoadTask bitmapWorkerTask) {
            super(res, bitmap);
            // Weak, so the placeholder does not keep a finished task alive; getBitmapWorkerTask
            // then returns null.
            bitmapWorkerTaskReference = new WeakReference<LoadTask>(bitmapWorkerTask);
        }

        public LoadTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

}
