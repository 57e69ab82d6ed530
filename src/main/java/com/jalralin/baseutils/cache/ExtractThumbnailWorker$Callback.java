/*
 * Callbacks for extracting a thumbnail for one data object: start and success carry that object,
 * failure carries its cause.
 */
package com.jalralin.baseutils.cache;

import android.graphics.drawable.BitmapDrawable;

public interface ExtractThumbnailWorker$Callback {
    void onExtractThumbnailStart(Object data);
    void onExtractThumbnailSuccess(Object data, BitmapDrawable drawable);
    void onExtractThumbnailFailed(Throwable cause);
    void onExtractThumbnailFinished();
}
