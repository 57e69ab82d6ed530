/*
 * Callbacks for a batch thumbnail extraction: start, success with lists of paths and bitmaps,
 * failure with its cause, and finish.
 */
package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;

import java.util.List;

public interface BatchImageWorker$Callback {
    void onExtractThumbnailStart();
    void onExtractThumbnailSuccess(List<String> thumbnailPaths, List<Bitmap> thumbnailBitmaps);
    void onExtractThumbnailFailed(Throwable cause);
    void onExtractThumbnailFinished();
}
